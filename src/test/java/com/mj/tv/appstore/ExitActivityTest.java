/*
 * Robolectric tests of the exit screen as the launcher starts it. They cover the initial focus,
 * the white highlight that follows focus and the phone tip that is hidden on TV. They also check
 * that the exit button finishes every stacked activity and clears the session, and that start or
 * back closes the screen with RESULT_OK.
 */
package com.mj.tv.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.mj.tv.appstore.activity.ExitActivity;
import com.mj.tv.appstore.utils.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.SoftReference;

/** Opening the exit screen, exiting and staying. */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    private static int background(View view) {
        // An unfocused button has no background and reads as 0. Any background other than a
        // ColorDrawable would fail the cast.
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void opensWithFocusOnStartAndThePhoneTip() throws Exception {
        Activity activity = ExitScreenHost.launch();
        assertTrue(activity instanceof ExitActivity);
        TextView exit = activity.findViewById(R.id.exit_3_exit_tv);
        TextView start = activity.findViewById(R.id.exit_3_start_tv);
        assertTrue(start.isFocused());
        // 0xFFFFFFFF is opaque white, the colour the focused button is expected to carry.
        assertEquals(0xFFFFFFFF, background(start));
        assertEquals(0, background(exit));

        exit.requestFocus();
        assertEquals(0xFFFFFFFF, background(exit));
        assertEquals(0, background(start));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_kf_phone_tip).getVisibility());
    }

    /**
     * The television qualifier sets the UI mode type to television, which is the case DeviceUtils
     * reports as TV.
     */
    @Test
    @Config(qualifiers = "television")
    public void hidesThePhoneTipOnTv() throws Exception {
        Activity activity = ExitScreenHost.launch();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_kf_phone_tip).getVisibility());
    }

    @Test
    public void exitFinishesTheStackAndClearsTheSession() throws Exception {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Another open screen on the shared stack, which the exit click is expected to finish.
        ActivityStack.getInstance().push(new SoftReference<>(other));
        SharedPreferences session = other.getSharedPreferences("session", Context.MODE_PRIVATE);
        // commit writes synchronously, so the token is there before the screen opens. The name
        // session matches the file SessionManager uses.
        session.edit().putString("token", "abc").commit();

        Activity activity = ExitScreenHost.launch();
        activity.findViewById(R.id.exit_3_exit_tv).performClick();

        assertTrue(other.isFinishing());
        assertTrue(session.getAll().isEmpty());
        // RESULT_CANCELED is 0, which is also the code an activity reports when it never calls
        // setResult.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAndBackStay() throws Exception {
        Activity activity = ExitScreenHost.launch();
        activity.findViewById(R.id.exit_3_start_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = ExitScreenHost.launch();
        // Back is expected to behave like the start button.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
