/*
 * Mutable holder for one value: result stays null until something calls setResult, and each call
 * replaces the value before it.
 */
package tv.newtv.ottsdk.common;

/**
 * Out-parameter of the native calls: the native side writes the answer through setResult.
 */
public class ApiResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
