/*
 * Classifies the device from its current UI mode configuration.
 */
package com.mj.tv.appstore.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {
    /** "TV" when the UI mode is television, else "PHONE". */
    public static String getDeviceType(Context context) {
        // The mask keeps only the type bits, so car, desk, watch and every other non-TV type all
        // yield PHONE.
        int modeType = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_TYPE_MASK;
        return modeType == Configuration.UI_MODE_TYPE_TELEVISION ? "TV" : "PHONE";
    }
}
