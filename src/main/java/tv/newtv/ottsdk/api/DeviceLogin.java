/*
 * Works out a device license string for one of several modes and then triggers the native device
 * login. Each mode other than LOGIN_STATE_NONE fetches a license only when the cached field is
 * null or empty: from LicenseReader, from RobotIdReader, or for LOGIN_STATE_SONY from the device
 * model and serial number. A found license is written to native code under DEVICE_LICENSE before
 * NativeApi.loginDeviceLogin runs, and that call's string is returned. A failed lookup returns a
 * status -1 JSON instead and skips the login. init must supply the context before login is called.
 */
package tv.newtv.ottsdk.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import konka.LicenseReader;
import robot.RobotIdReader;
import tv.newtv.ottsdk.common.ModelNameEncoder;
import tv.newtv.ottsdk.common.NativeApi;

public class DeviceLogin {
    public static final String LOG_TAG = "newtvsdk";
    public static final int LOGIN_STATE_NONE = 0;
    public static final int LOGIN_STATE_CNTV4 = 1;
    public static final int LOGIN_STATE_ROBOT = 2;
    public static final int LOGIN_STATE_CNTV5 = 3;
    public static final int LOGIN_STATE_SONY = 4;
    /**
     * Used only on the path below Android P; SERIAL_CMD is used only below Android O.
     */
    private static final String MODEL_CMD = "getprop ro.svp.modelname";
    private static final String SERIAL_CMD = "getprop ro.serialno";
    /**
     * Number of trailing characters of the combined model and serial kept as the license before
     * DEFAULT_SUFFIX is appended.
     */
    private static final int SERIAL_SUFFIX_LENGTH = 12;
    private static final String DEFAULT_SUFFIX = "-999";
    private static final String ERROR_STATUS_JSON = "{\"status\":\"-1\"}";
    private Context mContext;
    private String license = null;

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Obtains the device license for the given mode if not yet known, then logs the device in.
     */
    public String login(int loginMode) {
        // A cached license is reused whatever mode it came from; only LOGIN_STATE_NONE or an
        // unknown mode resets it.
        if(loginMode == LOGIN_STATE_NONE){
            // The license is cleared, so nothing is written to DEVICE_LICENSE, but the native
            // login below still runs.
            license = null;
        } else if(loginMode == LOGIN_STATE_CNTV4){
            if (license == null || license.isEmpty()) {
                LicenseReader licenseReader = new LicenseReader(mContext);
                license = licenseReader.getCntv4License();
                licenseReader.destroy();
                if (license == null || license.isEmpty()) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getCNTV4License failed");
                    return ERROR_STATUS_JSON;
                }
            }
        } else if(loginMode == LOGIN_STATE_ROBOT){
            if (license == null || license.isEmpty()) {
                license = RobotIdReader.getRobotId(mContext);
                if (license == null || license.isEmpty()) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getRobotId failed");
                    return ERROR_STATUS_JSON;
                }
            }
        } else if(loginMode == LOGIN_STATE_CNTV5) {
            if (license == null || license.isEmpty()) {
                LicenseReader licenseReader = new LicenseReader(mContext);
                license = licenseReader.getCntv5License();
                licenseReader.destroy();
                if (license == null || license.isEmpty()) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getCNTV5License failed");
                    return ERROR_STATUS_JSON;
                }
            }
        } else if(loginMode == LOGIN_STATE_SONY){
            if (license == null || license.isEmpty()) {
                try{
                    // From Android P on, the license is Build.MODEL joined with Build.getSerial,
                    // with all spaces removed and upper-cased. For example, model "tv 1" and
                    // serial "ab12" give "TV1AB12". No suffix is added on this path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String modelnameUsed = Build.MODEL;
                        if(modelnameUsed == null || modelnameUsed.length() == 0){
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return ERROR_STATUS_JSON;
                        }
                        // Build.getSerial throws a SecurityException when the required permission
                        // is missing; the catch below turns that into the error JSON.
                        String serialnoUsed = Build.getSerial();
                        if(serialnoUsed == null || serialnoUsed.length() == 0){
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return ERROR_STATUS_JSON;
                        }
                        license = modelnameUsed + serialnoUsed;
                        license = license.replaceAll(" ","");
                        license = license.toUpperCase();
                    } else {
                        String modelNameOriginal  = runCommand(MODEL_CMD);
                        if (modelNameOriginal == null || modelNameOriginal.length() == 0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return ERROR_STATUS_JSON;
                        }
                        String serialnoOriginal;
                        // Build.getSerial exists from Android O; below that the serial is read
                        // through getprop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            serialnoOriginal = Build.getSerial();
                        } else {
                            serialnoOriginal = runCommand(SERIAL_CMD);
                        }
                        if(serialnoOriginal == null || serialnoOriginal.length() == 0){
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return ERROR_STATUS_JSON;
                        }
                        String modelnameUsed = modelNameOriginal.toUpperCase();
                        // Keeps the last 7 characters, so "ABC1234567" becomes "1234567". A serial
                        // shorter than 7 characters makes substring throw, and the catch turns
                        // that into the error JSON.
                        String serialnoUsed = serialnoOriginal.substring(
                                serialnoOriginal.length() - 7,serialnoOriginal.length());
                        Log.d(LOG_TAG,"modelnameUsed: "+modelnameUsed+", serialnoUsed: "+serialnoUsed);
                        String modelname = ModelNameEncoder.encode(modelnameUsed);
                        String sn = modelname + serialnoUsed;

                        Log.d(LOG_TAG,"sn: "+sn);

                        // Takes the last SERIAL_SUFFIX_LENGTH characters of the encoded model plus
                        // serial, then adds "-999". A 20-character sn keeps characters 8 to 19,
                        // giving a 16-character license. An sn shorter than 12 characters throws
                        // and ends in the catch.
                        license = sn.substring(sn.length() - SERIAL_SUFFIX_LENGTH, sn.length());
                        license += DEFAULT_SUFFIX;
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "loginSDK sdkInit sony get sn failed");
                    e.printStackTrace();
                    // Reset so that no value from this attempt stays cached.
                    license = null;
                    return ERROR_STATUS_JSON;
                }
            }
        } else {
            license = null;
        }
        // Only a non-empty license is written; the login is attempted either way.
        if(license != null && license.length() > 0) {
            NativeApi.setData("DEVICE_LICENSE", license);
        }
        return NativeApi.loginDeviceLogin();
    }

    /** Runs a shell command and returns the first line of its output. */
    private String runCommand(String cmd) throws Exception {
        Log.d(LOG_TAG,"startRunTime cmd: "+cmd);
        // Runtime.exec with a single string splits it on whitespace and runs it without a shell,
        // so cmd must be a plain program with arguments.
        Process process = Runtime.getRuntime().exec(cmd);
        InputStream inputStream = process.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        // Only the first output line is read; no output gives null, which callers treat as
        // failure.
        String result = br.readLine();
        if(result != null){
            Log.d(LOG_TAG,"startRunTime result: "+result);
        }
        process.waitFor();
        inputStream.close();
        br.close();
        process.destroy();
        return result;
    }

}
