/*
 * Loads the native library when the class is first initialised and hands out one shared instance,
 * created on first request, that owns one object of each API wrapper. init stores the context,
 * creates an ini directory under the app files directory, passes the ConnectivityManager to native
 * code, gives DeviceLogin the context, records the files path under APP_FILE_PATH and finally
 * calls NativeApi.init, whose code it returns. init should run before DeviceLogin.login, which
 * builds its readers from the context that init passes in. getData and getServerAddress copy
 * native output into a fresh StringBuffer.
 */
package tv.newtv.ottsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import tv.newtv.ottsdk.api.AdApi;
import tv.newtv.ottsdk.api.AppUpgradeInfo;
import tv.newtv.ottsdk.api.DeviceLogin;
import tv.newtv.ottsdk.api.EpgApi;
import tv.newtv.ottsdk.api.LogReporter;
import tv.newtv.ottsdk.api.PayApi;
import tv.newtv.ottsdk.common.ApiResult;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.SdkUtils;

public class NewTvSdk {
	static {
		// Runs once at class initialisation, before any constructor or native call; if the library
		// cannot be found this throws UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("newtvsdk");
	}

	private static NewTvSdk instance;

	/**
	 * Debug is off.
	 */
	public static final int DEBUG_OFF = 0;

	/**
	 * Debug is on.
	 */
	public static final int DEBUG_ON = 1;

	/**
	 * no debug log.
	 */
	public static final int LOG_LEVEL_NONE	= 0;
	/**
	 * debug log level:Error.
	 */
	public static final int LOG_LEVEL_ERROR = 1;
	/**
	 * debug log level:Warn.
	 */
	public static final int LOG_LEVEL_WARN	= 2;
	/**
	 * debug log level:Info.
	 */
	public static final int LOG_LEVEL_INFO	= 3;

    /**
     * Same numbers, 0 to 4, as the LOGIN_STATE constants in DeviceLogin.
     */
    public static final int LICENSE_MODE_NONE = 0;
	public static final int LICENSE_MODE_CNTV4 = 1;
	public static final int LICENSE_MODE_ROBOT = 2;
	public static final int LICENSE_MODE_CNTV5 = 3;
	public static final int LICENSE_MODE_SONY = 4;

	public static final int PLAY_STOPPED = 0;
	public static final int PLAY_PLAYING = 1;
	public static final int PLAY_PAUSED  = 2;

	private static final String TAG = "newtvsdk";
	private static final String SDK_VERSION = "V1.0.1";

	/**context of the sdk.*/
	private Context mContext;

	private EpgApi epgApi;
	private LogReporter liveApi;
	private DeviceLogin deviceLogin;
	private AdApi adApi;
	private AppUpgradeInfo extraApi;
	private PayApi payApi;

	private NewTvSdk() {
		Log.d(TAG, "Newtvsdk version " + SDK_VERSION);

		epgApi = new EpgApi();
		liveApi = new LogReporter();
		deviceLogin = new DeviceLogin();
		adApi = new AdApi();
		extraApi = new AppUpgradeInfo();
		payApi = new PayApi();
	}

	/**
	 * Single instance sdk.
	 * @return sdk object.
	 */
	public static NewTvSdk getInstance() {
		// The check and the creation both happen under the class lock, so concurrent first calls
		// build only one instance.
		synchronized (NewTvSdk.class) {
            if (instance == null) {
                instance = new NewTvSdk();
            }
			return instance;
		}
	}

	/**
	 * Initialization sdk.
	 * @param context context.
	 * @param productID product id.
	 * @param channel channel id
	 * @param licenseMode license mode.
	 * @param clientVersion client version
	 * @return native init result; -1 if context is null.
	 */
	public synchronized int init(Context context, String productID, String channel,
								 String licenseMode, String clientVersion) {
		// Assigned before the null check, so a call with null replaces any context stored earlier,
		// while DeviceLogin keeps the one it was last given.
		mContext = context;

		if (context != null) {
			String path = context.getFilesDir().getAbsolutePath();
			SdkUtils.createDirectory(path + "/ini");

			initAres(mContext);

			deviceLogin.init(mContext);

			setData("APP_FILE_PATH", path);
			// The return code is that of NativeApi.init alone; the result of initAres is
			// discarded.
			return NativeApi.init(productID, channel, licenseMode, clientVersion);
		} else {
			Log.e(TAG, "context is null");
			return -1;
		}
	}

	private static int initAres(Context context){
	    ConnectivityManager manager = (ConnectivityManager) context.getSystemService
				(Context.CONNECTIVITY_SERVICE);
		return NativeApi.initAres(manager);
    }

	public void setDebugLevel(int level) {
		NativeApi.setDebugLevel(level);
	}

	public void setData(String key, String value) {
		NativeApi.setData(key, value);
	}

	public StringBuffer getData(String key) {
		ApiResult result = new ApiResult();
		// Null both when the native code is nonzero and when it succeeds with no result, so
		// callers cannot tell these cases apart.
		return NativeApi.getData(key, result) == 0 && result.getResult() != null
				? new StringBuffer().append(result.getResult()) : null;
	}

	public StringBuffer getServerAddress(String serverName) {
		ApiResult result = new ApiResult();
		return NativeApi.getServerAddress(serverName, result) == 0 && result.getResult() != null
				? new StringBuffer().append(result.getResult()) : null;
	}

 	public EpgApi getEpgApi() {
		return epgApi;
	}

	public LogReporter getLiveApi() {
		return liveApi;
	}

	public DeviceLogin getDeviceLogin() { return deviceLogin; }

	public AdApi getAdApi() { return adApi; }

	public AppUpgradeInfo getExtraApi() { return extraApi; }

	public PayApi getPayApi() {
		return payApi;
	}
}
