/*
 * Asks the native layer to upload logs for a channel and device.
 */
package tv.newtv.ottsdk.api;

import tv.newtv.ottsdk.common.NativeApi;

public class LogReporter {
    public void uploadLog(int chnId, String deviceId)
    {
        NativeApi.logUpload(chnId, deviceId);
    }
}
