/*
 * Removes only plain spaces and leaves case and other whitespace alone: "AB 1" becomes "AB1", and
 * a null name throws.
 */
package tv.newtv.ottsdk.common;

/**
 * Shapes the upper-cased model name for the device licence: spaces removed, as the SDK >= 28
 * branch of DeviceLogin shapes its model name.
 */
public class ModelNameEncoder {
    public static String encode(String modelName) {
        return modelName.replaceAll(" ", "");
    }
}
