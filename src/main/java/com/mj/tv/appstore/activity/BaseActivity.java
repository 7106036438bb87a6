/*
 * Gives the app's screens a shared setup. onCreate reads the build's apk type from the manifest
 * meta-data, takes the device brand and opens the session store. Subclasses may use appType, brand
 * and sessionManager only after calling super.onCreate.
 */
package com.mj.tv.appstore.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.mj.tv.appstore.manager.SessionManager;

/**
 * Base of the app's screens: the apk type of this build, the device's brand and the session.
 */
public class BaseActivity extends Activity {
    /** This build's apk type, from the application's manifest meta-data APK_TYPE. */
    protected String appType = "";
    /** The device's brand, as Build.BRAND gives it. */
    protected String brand = "";
    protected SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A missing meta-data bundle, a missing key or a value that is not a String all
                // leave the empty default.
                appType = info.metaData.getString("APK_TYPE", appType);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("BaseActivity", "no application info", e);
        }
        if (Build.BRAND != null) {
            brand = Build.BRAND;
        }
        // Each screen gets a fresh SessionManager, and every one of them reads the same
        // preferences file.
        sessionManager = new SessionManager(this);
    }

    /** Frees what these screens hold: the pictures in Glide's memory cache. */
    protected void releaseResources() {
        Glide.get(this).clearMemory();
    }
}
