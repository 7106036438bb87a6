package tv.newtv.ottsdk.api;

import java.util.Map;

import tv.newtv.ottsdk.common.ApiResult;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.SdkUtils;

/**
 * this class provide ad interface.
 * 
 */
public class AdApi {
	/**
	 * get advertisement list.
	 * 
	 * @param requestParam query parameters.
	 * @return advertisement list.
	 */
	public StringBuffer getAd(Map<String, String> requestParam) {
		// Unlike EpgApi, failure here gives null rather than an exception, so a non-zero code and
		// an empty success look the same to the caller.
		ApiResult result = new ApiResult();
		return NativeApi.adGetAD(SdkUtils.buildQueryString(requestParam).toString(), result) == 0 && result.getResult() != null
				? new StringBuffer().append(result.getResult()) : null;
	}

	/**
	 * report that advertisement show or clicked.
	 *
	 * @param requestParam query parameters.
	 * @return native result code.
	 */
	public int report(Map<String, String> requestParam) {
		// The native code is returned as is; nothing is thrown.
		return NativeApi.adReport(SdkUtils.buildQueryString(requestParam).toString());
	}

	/**
	 * preload hot advertisement.
	 *
	 * @param preLoadAdList preload ad list.
	 * @return native result code.
	 */
	public int enablePreloadHotAd(String preLoadAdList) {
		return NativeApi.adEnablePreloadHotAd(preLoadAdList);
	}

	/**
	 * get ad by preload hot ad position id.
	 *
	 * @param advPositionIds advertisement position ids.
	 * @return response ad list.
	 */
	public StringBuffer getLocalAd(String advPositionIds) {
		// Same null-on-failure rule as getAd.
		ApiResult result = new ApiResult();
		return NativeApi.adGetLocalAd(advPositionIds, result) == 0 &&
				result.getResult() != null
				? new StringBuffer().append(result.getResult()) : null;
    }

}
