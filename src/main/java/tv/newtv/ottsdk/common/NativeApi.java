/*
 * Declares the static native entry points the SDK calls for setup, configuration data, EPG
 * content, payment, ads, log upload and upgrade checks. Most methods return an int status and
 * write their payload into a caller-supplied ApiResult, which callers such as AppUpgradeInfo read
 * after checking that the status is 0. Payment calls take their request fields as a String map.
 * Methods without an ApiResult parameter return only a status, except loginDeviceLogin, which
 * returns a String.
 */
package tv.newtv.ottsdk.common;

import android.net.ConnectivityManager;

import java.util.Map;

public class NativeApi {
    public static native int init(String productId, String channel, String licenseMode, String clientVersion);
    public static native int setDebugLevel(int level);

    public static native int logUpload(int chnId, String deviceId);
    public static native int getServerAddress(String serverName, ApiResult result);
    public static native int getData(String key, ApiResult result);
    public static native int setData(String key, String value);

    /**
     * Returns its result directly as a String rather than through a status code and ApiResult.
     */
    public static native String loginDeviceLogin();
    /**
     * Receives the Android ConnectivityManager, giving native code access to the platform's
     * network state service.
     */
    public static native int initAres(ConnectivityManager manager);

    public static native int epgGetCornerList(ApiResult result);

    public static native int epgGetPageInfo(String pageId, ApiResult result);

    public static native int epgGetPanelList(ApiResult result);

    public static native int epgGetCategoryContent(String categoryCode, ApiResult result);

    public static native int epgGetDetailSubContent(String contentId, String subId, ApiResult result);
    public static native int epgGetAppListBySpeech(ApiResult result);

    public static native int epgGetSystemResource(String id, String name, ApiResult result);

    public static native int epgGetContentDetail(String contentId, ApiResult result);

    public static native int epgGetCategoryTree(String categoryCode, ApiResult result);

    public static native int epgGetAlternateList(String alternateId, ApiResult result);
    /**
     * Takes a filter string plus paging values, with the page number and page size passed as
     * separate ints.
     */
    public static native int epgGetSearch(String filter,int page, int pageSize, ApiResult result);

    public static native int epgGetFilterKeywords(String filterId, ApiResult result);

    public static native int payPaPay(Map<String, String> params, ApiResult result);

    public static native int payPaPayActive(Map<String, String> params, ApiResult result);

    /**
     * The extra int type parameter is passed before the request map, unlike the other payment
     * calls.
     */
    public static native int payScanPay(int type, Map<String, String> params, ApiResult result);

    public static native int payQueryOrder(Map<String, String> params, ApiResult result);

    public static native int payGetOrderFlow(Map<String, String> params, ApiResult result);

    public static native int payUnifyRefund(Map<String, String> params, ApiResult result);

    public static native int payQueryPaPayOrder(String outTradeNo, ApiResult result);

    public static native int adGetLocalAd(String advPositionIds, ApiResult result);
    public static native int adGetAD(String adInfo, ApiResult result);
    /**
     * Takes only the ad info string and returns a status, with no result payload.
     */
    public static native int adReport(String adInfo);
    public static native int adEnablePreloadHotAd(String preLoadAdList);

    public static native int upgradeGetInfo(int chnId, int appId, int verCode, ApiResult result);
}
