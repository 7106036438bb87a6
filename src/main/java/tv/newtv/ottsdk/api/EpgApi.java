package tv.newtv.ottsdk.api;

import java.util.Map;

import tv.newtv.ottsdk.common.ApiException;
import tv.newtv.ottsdk.common.ApiResult;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.SdkUtils;

/**
 * this class provide epg interface.
 * 
 */
public class EpgApi {
	private static final String TAG = "newtvsdk";

    /**
     * get content detail information.
     *
     * @param contentID content id.
     * @return content detail info.
     * @throws ApiException error info.
     */
    public StringBuffer getContentDetail(String contentID) throws ApiException {
        ApiResult result = new ApiResult();
        // Every method in this class follows one rule. A non-zero native code throws ApiException
        // carrying that code. A zero code with no result returns null, so callers must handle null
        // even on success.
        int ret = NativeApi.epgGetContentDetail(contentID, result);
        if (ret != 0) {
            throw new ApiException(ret, "getContentDetail failed with " + ret);
        }
        // The text is copied into a new StringBuffer, so changing the returned buffer does not
        // touch result.
        return result.getResult() != null ? new StringBuffer().append(result.getResult())
                : null;
    }

    /**
     * get sub content detail information.
     *
     * @param contentID content id.
     * @param subID
     *            sub id.
     * @return sub content detail info.
     * @throws ApiException error info.
     */
    public StringBuffer getDetailSubContent(String contentID, String subID)
            throws ApiException {
		ApiResult result = new ApiResult();
		// contentID and subID go to the native call as given; no null or empty check happens here.
		int ret = NativeApi.epgGetDetailSubContent(contentID, subID, result);
		if (ret != 0) {
            throw new ApiException(ret, "getDetailSubContent failed with " + ret);
		}
		return result.getResult() != null ? new StringBuffer().append(result
				.getResult()) : null;
	}

	/**
	 * get panel list.
	 * 
	 * @return panel list.
	 * @throws ApiException  error info.
     */
    public StringBuffer getPanelList() throws ApiException {
        ApiResult result = new ApiResult();
        int ret = NativeApi.epgGetPanelList(result);
        if (ret != 0) {
            throw new ApiException(ret, "getPanelList failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

	/**
	 * get page info.
	 *
	 * @param pageID page id.
	 * @return page info.
     * @throws ApiException error info.
     */
    public StringBuffer getPageInfo(String pageID) throws ApiException {
        ApiResult result = new ApiResult();
        int ret = NativeApi.epgGetPageInfo(pageID, result);
        if (ret != 0) {
            throw new ApiException(ret, "getPageInfo failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }


	/**
	 * get category tree.
	 *
	 * @param categoryCode category id.
	 * @return category tree.
     * @throws ApiException error info.
     */
    public StringBuffer getCategoryTree(String categoryCode) throws ApiException {
        ApiResult result = new ApiResult();

        // This has the same shape as getCategoryContent but makes a different native call. The
        // method name in the exception message tells the two apart in logs.
        int ret = NativeApi.epgGetCategoryTree(categoryCode, result);
        if (ret != 0) {
            throw new ApiException(ret, "getCategoryTree failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

	/**
	 * get category content.
	 * 
	 * @param categoryCode category id.
	 * @return category content.
     * @throws ApiException error info.
     */
    public StringBuffer getCategoryContent(String categoryCode) throws ApiException {
        ApiResult result = new ApiResult();

        int ret = NativeApi.epgGetCategoryContent(categoryCode, result);
        if (ret != 0) {
            throw new ApiException(ret, "getCategoryContent failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }

	/**
	 * get corner list.
	 * 
	 * @return corner list.
     * @throws ApiException error info.
     */
    public StringBuffer getCornerList() throws ApiException {
        ApiResult result = new ApiResult();

        int ret = NativeApi.epgGetCornerList(result);
        if (ret != 0) {
            throw new ApiException(ret, "getCornerList failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result
                .getResult()) : null;
    }


	/**
	 * get system resource.
	 *
	 * @return system resource.
	 * @param id
	 *            resource id.
	 * @param name
	 *            resource name.
     * @throws ApiException error info.
     */
    public StringBuffer getSystemResource(String id, String name) throws ApiException {
        ApiResult result = new ApiResult();

        // id and name are both forwarded; neither is checked for null here.
        int ret = NativeApi.epgGetSystemResource(id, name, result);
        if (ret != 0) {
            throw new ApiException(ret, "getSystemResource failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result.getResult()) : null;
	}

	/**
	 * get alternate list.
	 *
	 * @param alternateId alternate id.
	 * @return alternate list.
     * @throws ApiException error info.
     */
    public StringBuffer getAlternateList(String alternateId) throws ApiException {
        ApiResult result = new ApiResult();
        int ret = NativeApi.epgGetAlternateList(alternateId, result);
        if (ret != 0) {
            throw new ApiException(ret, "getAlternateList failed with " + ret);
        }
        return result.getResult() != null ?
                new StringBuffer().append(result.getResult()) : null;
    }

    /**
     * get app list by speech.
     *
     * @return response string.
     * @throws ApiException
     *             error info.
     */
    public StringBuffer getAppListBySpeech() throws ApiException {
        ApiResult result = new ApiResult();
        int ret = NativeApi.epgGetAppListBySpeech(result);
        if (ret != 0) {
            throw new ApiException(ret, "getAppListBySpeech failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result.getResult()) : null;
    }

	/**
	 * get filter keywords.
	 *
	 * @param filterId filterId.
	 * @return response string.
     * @throws ApiException error info.
     */
    public StringBuffer getFilterKeywords(String filterId) throws ApiException {
        ApiResult result = new ApiResult();
        // The exception message repeats the code, e.g. ret -3 gives "getFilterKeywords failed with
        // -3", and getCode-style access comes from ApiException itself.
        int ret = NativeApi.epgGetFilterKeywords(filterId, result);

        if (ret != 0) {
            throw new ApiException(ret, "getFilterKeywords failed with " + ret);
        }

        return result.getResult() != null
                ? new StringBuffer().append(result.getResult()) : null;
    }


	/**
	 * get search list.
	 *
	 * @param filter search parameters.
	 * @param page page.
	 * @param pageSize page size.
	 * @return response string.
     * @throws ApiException error info.
     */
    public StringBuffer getSearch(Map<String, String> filter, int page, int pageSize) throws ApiException {
        ApiResult result = new ApiResult();
        // The filter map is turned into a query string first. page and pageSize are forwarded with
        // no range check, so 0 or negative values reach the native call unchanged.
        int ret = NativeApi.epgGetSearch(SdkUtils.buildQueryString(
				filter).toString(), page, pageSize, result);
        if (ret != 0) {
            throw new ApiException(ret, "getSearch failed with " + ret);
        }
        return result.getResult() != null ? new StringBuffer().append(result.getResult())
                : null;
    }

}
