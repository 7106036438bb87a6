/*
 * Fetches app upgrade information for a channel, app and version code from the native layer and
 * returns it as text. The native call fills an ApiResult; a nonzero status becomes an
 * ApiException, otherwise the result string is wrapped in a StringBuffer.
 */
package tv.newtv.ottsdk.api;

import tv.newtv.ottsdk.common.ApiException;
import tv.newtv.ottsdk.common.ApiResult;
import tv.newtv.ottsdk.common.NativeApi;

public class AppUpgradeInfo {
    private static final String TAG = "newtvsdk";

    public static final int TYPE_NONE    = 0;
    public static final int TYPE_NORMAL  = 1;
    /**
     * Shares the value 1 with TYPE_NORMAL, so a type code of 1 matches both constants.
     */
    public static final int TYPE_LATEST = 1;
    public static final int TYPE_OPTIONAL= 2;
    public static final int TYPE_FORCED  = 3;

    public StringBuffer getAppUpgradeInfo(int chnId,
                                          int appId,
                                          int verCode) throws ApiException {
        ApiResult rst = new ApiResult();
        int nRet = NativeApi.upgradeGetInfo(chnId, appId, verCode, rst);
        if(nRet!=0) {
            // The native status code is kept in the exception for callers to read through
            // getErrorCode.
            throw new ApiException(nRet, "getAppUpgradeInfo failed with "+nRet);
        }
        String result = rst.getResult();
        // Stays null when the native result is null, so callers must handle a null return as well
        // as an exception.
        StringBuffer output = null;
        if(result!=null){
            output = new StringBuffer();
            output.append(result);
        }
        return output;
    }
}
