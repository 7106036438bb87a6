/*
 * Tests how device login in each licence mode writes, keeps or leaves the DEVICE_LICENSE value in
 * the shared SDK. Every mode called here answers with the refusal JSON, so the tests judge the
 * modes by the stored licence alone.
 */
package tv.newtv.ottsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import tv.newtv.ottsdk.api.DeviceLogin;

/** Device login. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {
    private static final String REFUSED = "{\"status\":\"-1\"}";
    private final NewTvSdk sdk = NewTvSdk.getInstance();
    private DeviceLogin login;

    @Before
    public void init() {
        sdk.init(RuntimeEnvironment.getApplication(), "product", "channel", "4", "1.0");
        login = sdk.getDeviceLogin();
        // The SDK is a singleton shared across tests, so a NONE login first drops any licence an
        // earlier test left for reuse.
        login.login(NewTvSdk.LICENSE_MODE_NONE);
        ShadowBuild.setModel("Ab 1");
        ShadowBuild.setSerial("x9z");
    }

    @Test
    public void sonyModeStoresModelAndSerialAsTheLicence() {
        assertEquals(REFUSED, login.login(NewTvSdk.LICENSE_MODE_SONY));
        // Model "Ab 1" and serial "x9z" are upper-cased and joined, and the space is removed,
        // giving AB1X9Z.
        assertEquals("AB1X9Z", sdk.getData("DEVICE_LICENSE").toString());
    }

    @Test
    public void makersModesFindNoLicenceHere() {
        sdk.setData("DEVICE_LICENSE", "old");
        assertEquals(REFUSED, login.login(NewTvSdk.LICENSE_MODE_CNTV4));
        assertEquals(REFUSED, login.login(NewTvSdk.LICENSE_MODE_ROBOT));
        assertEquals(REFUSED, login.login(NewTvSdk.LICENSE_MODE_CNTV5));
        assertEquals("old", sdk.getData("DEVICE_LICENSE").toString());
    }

    @Test
    public void aLicenceIsReusedUntilModeNone() {
        login.login(NewTvSdk.LICENSE_MODE_SONY);
        sdk.setData("DEVICE_LICENSE", "old");
        // The SONY licence is still reused, so it overwrites "old".
        login.login(NewTvSdk.LICENSE_MODE_CNTV4);
        assertEquals("AB1X9Z", sdk.getData("DEVICE_LICENSE").toString());

        login.login(NewTvSdk.LICENSE_MODE_NONE);
        sdk.setData("DEVICE_LICENSE", "old");
        login.login(NewTvSdk.LICENSE_MODE_CNTV4);
        assertEquals("old", sdk.getData("DEVICE_LICENSE").toString());
    }
}
