/*
 * Checks a set of runtime permissions against what the activity holds now.
 */
package com.mj.tv.appstore.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtils {
    /** True when any of the permissions is not granted yet. */
    public static boolean needsPermissionRequest(Activity activity, String[] permissions) {
        // The loop stops at the first missing permission, and an empty array gives false.
        // checkSelfPermission exists from API 23, so callers must not reach it on older releases.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
