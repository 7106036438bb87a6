/*
 * Test helpers shared by the exit-screen tests. launch opens whatever activity the manifest marks
 * as launcher. idleUntil and awaitPictures let background work, such as network and image loading,
 * meet Robolectric's paused main looper. They do this by sleeping in real time and draining posted
 * callbacks in turns.
 */
package com.mj.tv.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The host's part, as Android does it: the exit screen started from the manifest's launcher entry. */
public final class ExitScreenHost {
    private ExitScreenHost() {
    }

    /** Starts the activity that the manifest names as the launcher, through create, start and resume. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // This is null when the manifest has no launcher entry, and then the next line would
        // throw.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(pkg);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        // setup drives create, start, post-create and resume, then makes the window visible, so
        // layout and focus are in place on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds or the time is up; tells whether it holds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // One drain before the first check lets work that is already posted settle the condition
        // without a sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // Each 20 ms sleep lets other threads make progress, and the next idle runs what they
        // posted. A 1500 ms limit allows about 75 rounds.
        while (!condition.getAsBoolean() && System.currentTimeMillis() <= end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** Waits until the layout holds at least one picture and every picture in it has loaded. */
    public static boolean awaitPictures(Activity activity) throws InterruptedException {
        LinearLayout layout = activity.findViewById(R.id.exit_3_llayout_kf_pic);
        return idleUntil(() -> {
            for (int i = 0; i < layout.getChildCount(); i++) {
                // A child that is not an ImageView would throw here. A null or non-bitmap drawable
                // keeps the wait going.
                if (!(((ImageView) layout.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            // An empty row counts as not loaded, so a failed load waits the full 15 seconds.
            return layout.getChildCount() > 0;
        }, 15000);
    }
}
