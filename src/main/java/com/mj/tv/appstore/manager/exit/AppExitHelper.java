/*
 * Closes the app's screens by draining ActivityStack, newest first, and finishing each activity
 * that can still be reached.
 */
package com.mj.tv.appstore.manager.exit;

import android.app.Activity;

import com.mj.tv.appstore.utils.ActivityStack;

import java.lang.ref.SoftReference;

public class AppExitHelper {
    /**
     * Finishes every activity still on the ActivityStack and empties it. The process is not
     * killed, so the caller goes on after this returns.
     */
    public static void exitApp(Activity caller) {
        for (SoftReference<Activity> ref : ActivityStack.getInstance().popAll()) {
            Activity activity = ref.get();
            // Null means the soft reference was cleared. The finishing check also skips an
            // activity that was pushed twice.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
