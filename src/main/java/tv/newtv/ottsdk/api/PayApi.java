package tv.newtv.ottsdk.api;

import java.util.Map;

import tv.newtv.ottsdk.common.ApiException;
import tv.newtv.ottsdk.common.ApiResult;
import tv.newtv.ottsdk.common.NativeApi;

/**
 * this class provide pay interface.
 * 
 */
public class PayApi {
	/**
	 * scan pay.
	 * 
	 * @param requestType request type.
	 * @param requestParam request parameters.
	 * @return response string.
     * @throws ApiException error info.
     */
    public StringBuffer scanPay(int requestType, Map<String, String> requestParam)
            throws ApiException {
        // Like EpgApi, a non-zero native code throws ApiException with that code, and a zero code
        // with no result returns null, so callers must handle both.
        ApiResult result = new ApiResult();
        // The map goes to the native call as a Map; unlike AdApi and EpgApi.getSearch, it is not
        // turned into a query string first. requestType is forwarded with no range check.
        int ret = NativeApi.payScanPay(requestType, requestParam, result);
        if (ret != 0) {
            throw new ApiException(ret, "scanPay failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

	/**
	 * pa pay interface.
	 * 
	 * @param requestParam request parameters.
	 * @return response string.
     * @throws ApiException error info.
     */
    public StringBuffer paPay(Map<String, String> requestParam)
            throws ApiException {
        ApiResult result = new ApiResult();
        int ret = NativeApi.payPaPay(requestParam, result);
        if (ret != 0) {
            throw new ApiException(ret, "paPay failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

	/**
	 * pa pay active interface.
	 * 
	 * @param requestParam request parameters.
	 * @return response string.
     * @throws ApiException
     *             error info.
     */
    public StringBuffer paPayActive(Map<String, String> requestParam)
            throws ApiException {
        ApiResult result = new ApiResult();
        int ret = NativeApi.payPaPayActive(requestParam, result);
        if (ret != 0) {
            throw new ApiException(ret, "paPayActive failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

	/**
	 * query pa pay order interface.
	 * 
	 * @param requestParam request parameter.
	 * @return response string.
     * @throws ApiException error info.
     */
    public StringBuffer queryPaPayOrder(String requestParam)
            throws ApiException {
        ApiResult result = new ApiResult();
        // Takes a plain String rather than a map, and passes it through unchanged.
        int ret = NativeApi.payQueryPaPayOrder(requestParam, result);
        if (ret != 0) {
            throw new ApiException(ret, "queryPaPayOrder failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

	/**
	 * unified refund interface.
	 * 
	 * @param requestParam request parameters.
	 * @return response string.
     * @throws ApiException
     *             error info.
     */
    public StringBuffer unifyRefund(Map<String, String> requestParam)
            throws ApiException {
        ApiResult result = new ApiResult();
        // A refund failure surfaces only as ApiException. The message names the method and code,
        // e.g. ret 5 gives "unifyRefund failed with 5".
        int ret = NativeApi.payUnifyRefund(requestParam, result);
        if (ret != 0) {
            throw new ApiException(ret, "unifyRefund failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

	/**
	 * query order interface.
	 * 
	 * @param requestParam request parameters.
	 * @return response string.
     * @throws ApiException error info.
     */
    public StringBuffer queryOrder(Map<String, String> requestParam)
            throws ApiException {
        ApiResult result = new ApiResult();
        int ret = NativeApi.payQueryOrder(requestParam, result);
        if (ret != 0) {
            throw new ApiException(ret, "queryOrder failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

	/**
	 * get order flow interface.
	 * 
	 * @param requestParam request parameters.
	 * @return response string.
     * @throws ApiException error info.
     */
    public StringBuffer getOrderFlow(Map<String, String> requestParam)
            throws ApiException {
        ApiResult result = new ApiResult();
        int ret = NativeApi.payGetOrderFlow(requestParam, result);
        if (ret != 0) {
            throw new ApiException(ret, "getOrderFlow failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

}
