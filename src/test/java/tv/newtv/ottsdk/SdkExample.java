/*
 * Prints one answer from each SDK area after a single init. It shows the call order a client
 * follows: init first, then settings, login and the API getters.
 */
package tv.newtv.ottsdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import tv.newtv.ottsdk.common.ApiException;

/**
 * The README's example of a caller of the SDK: init with a context, then one call of each API
 * group, printing what comes back. Run with: mvn -B test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws ApiException {
        NewTvSdk sdk = NewTvSdk.getInstance();
        System.out.println("init: " + sdk.init(RuntimeEnvironment.getApplication(),
                "product", "channel", "0", "1.0"));
        sdk.setData("EPG_SERVER", "http://127.0.0.1:8080");
        System.out.println("server: " + sdk.getServerAddress("EPG_SERVER"));
        // SONY mode stores the model and serial as the device licence, as DeviceLoginTest shows.
        System.out.println("login: " + sdk.getDeviceLogin().login(NewTvSdk.LICENSE_MODE_SONY));
        System.out.println("epg: " + sdk.getEpgApi().getPageInfo("home"));
        System.out.println("ad: " + sdk.getAdApi().getAd(Collections.singletonMap("pos", "boot")));
        System.out.println("pay: " + sdk.getPayApi().queryPaPayOrder("T20261215"));
        System.out.println("upgrade: " + sdk.getExtraApi().getAppUpgradeInfo(1, 10, 100));
        sdk.getLiveApi().uploadLog(1, "device-1");
        // uploadLog has no return value, so the LOG_UPLOAD setting shows what it sent.
        System.out.println("log: " + sdk.getData("LOG_UPLOAD"));
    }
}
