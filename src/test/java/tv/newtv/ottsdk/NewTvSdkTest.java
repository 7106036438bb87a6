/*
 * Tests the NewTvSdk singleton's public calls after init. They cover the files and path that init
 * prepares, settings kept through setData and getData, and the EPG, ad, payment, upgrade and
 * log-upload calls. Answers are checked by substrings. Bad arguments give -3, thrown in an
 * ApiException or returned, or give null from the ad calls.
 */
package tv.newtv.ottsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.newtv.ottsdk.common.ApiException;

/** Init, settings, EPG, ads, payment, upgrade info and log upload. */
@RunWith(RobolectricTestRunner.class)
public class NewTvSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NewTvSdk sdk = NewTvSdk.getInstance();
    private int initCode;

    @Before
    public void init() {
        // This runs before each test, so init on the shared singleton is repeated every time.
        initCode = sdk.init(context, "product", "channel", "0", "1.0");
    }

    private static Map<String, String> map(String key, String value) {
        // A LinkedHashMap holding one pair, so the built query string is predictable.
        Map<String, String> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    /** The call throws ApiException with the stand-in's code for a missing argument. */
    private static void assertRefused(ThrowingCall call) {
        try {
            call.run();
            // This is reached only when the call returns normally. Other runtime exceptions
            // propagate and fail the test as well.
            fail("no ApiException");
        } catch (ApiException e) {
            assertEquals(-3, e.getErrorCode());
        }
    }

    /**
     * Runnable cannot throw the checked ApiException, so the lambdas use this interface.
     */
    private interface ThrowingCall {
        void run() throws ApiException;
    }

    @Test
    public void initPreparesFilesAndHandsOnThePath() {
        assertEquals(0, initCode);
        String path = context.getFilesDir().getAbsolutePath();
        // init creates an ini directory under the app's files directory.
        assertTrue(new File(path, "ini").isDirectory());
        assertEquals(path, sdk.getData("APP_FILE_PATH").toString());
        // A null context yields -1 instead of an exception.
        assertEquals(-1, sdk.init(null, "product", "channel", "0", "1.0"));
    }

    @Test
    public void settingsRoundTrip() {
        sdk.setData("EPG_SERVER", "http://127.0.0.1:1");
        assertEquals("http://127.0.0.1:1", sdk.getData("EPG_SERVER").toString());
        // getServerAddress answers from the same store as getData.
        assertEquals("http://127.0.0.1:1", sdk.getServerAddress("EPG_SERVER").toString());
        assertNull(sdk.getData("NO_SUCH_KEY"));
        assertNull(sdk.getServerAddress("NO_SUCH_SERVER"));
        sdk.setDebugLevel(NewTvSdk.LOG_LEVEL_INFO);
        // The level is stored as its string form under DEBUG_LEVEL.
        assertEquals("3", sdk.getData("DEBUG_LEVEL").toString());
    }

    @Test
    public void epgAnswersOrThrowsTheCode() throws ApiException {
        assertTrue(sdk.getEpgApi().getPageInfo("page1").toString().contains("\"page1\""));
        // Search parameters show up in the answer as &name=value pairs, the shape SdkUtilsTest
        // expects from buildQueryString.
        assertTrue(sdk.getEpgApi().getSearch(map("name", "tv"), 1, 20).toString()
                .contains("&name=tv"));
        assertRefused(() -> sdk.getEpgApi().getContentDetail(""));
    }

    @Test
    public void adsAnswerOrGiveNull() {
        assertTrue(sdk.getAdApi().getAd(map("pos", "1")).toString().contains("&pos=1"));
        // An empty parameter map gives null rather than an exception, unlike the EPG and payment
        // calls.
        assertNull(sdk.getAdApi().getAd(Collections.emptyMap()));
        assertTrue(sdk.getAdApi().getLocalAd("p1,p2").toString().contains("p1,p2"));
        assertNull(sdk.getAdApi().getLocalAd(null));
        // report and enablePreloadHotAd return 0 or -3 instead of throwing.
        assertEquals(0, sdk.getAdApi().report(map("event", "show")));
        assertEquals(-3, sdk.getAdApi().report(null));
        assertEquals(0, sdk.getAdApi().enablePreloadHotAd("p1"));
        assertEquals(-3, sdk.getAdApi().enablePreloadHotAd(""));
    }

    @Test
    public void paymentAnswersUnpaidOrThrows() throws ApiException {
        String answer = sdk.getPayApi().scanPay(2, map("product", "vip")).toString();
        // The answer echoes the request parameters as JSON and marks the order unpaid.
        assertTrue(answer.contains("\"product\":\"vip\"") && answer.contains("unpaid"));
        assertTrue(sdk.getPayApi().queryPaPayOrder("T1").toString().contains("\"T1\""));
        assertRefused(() -> sdk.getPayApi().queryOrder(null));
    }

    @Test
    public void upgradeInfoAnswers() throws ApiException {
        // The third argument comes back as verCode.
        assertTrue(sdk.getExtraApi().getAppUpgradeInfo(1, 2, 3).toString().contains("\"verCode\":3"));
    }

    @Test
    public void logUploadReachesTheNativeSide() {
        sdk.getLiveApi().uploadLog(7, "device-1");
        String kept = sdk.getData("LOG_UPLOAD").toString();
        // uploadLog returns nothing, so its arguments are read back from the LOG_UPLOAD setting.
        assertTrue(kept.contains("\"chnId\":7") && kept.contains("\"device-1\""));
    }
}
