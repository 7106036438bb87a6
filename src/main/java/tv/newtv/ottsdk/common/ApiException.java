/*
 * Checked exception carrying an integer error code and a detail string alongside the usual
 * message.
 */
package tv.newtv.ottsdk.common;

public class ApiException extends Exception {
    private int errorCode;
    private String detail;

    public ApiException() {
	super();
	}

    /**
     * Does not call super with a message, so getMessage returns null here and the text is only
     * available through getDetail.
     */
    public ApiException(int errorCode, String detail) {
	this.errorCode = errorCode;
	this.detail = detail;
	}

    /**
     * The error code stays 0 in this constructor.
     */
    public ApiException(String message) {
	super(message);

	detail = message;
	}

    //-----------------------------
    // 方法：getErrorCode
    //-----------------------------
    public int getErrorCode() {
	return errorCode;
	}

    //-----------------------------
    // 方法：getDetail
    //-----------------------------
    public String getDetail() {
	return detail;
	}
}
