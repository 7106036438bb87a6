/*
 * A runnable demonstration rather than an assertion, on a 960x540 dp landscape TV configuration.
 * It opens the exit screen against the stub server. It prints the screen class, device type,
 * button texts, focus, picture count and phone-tip visibility, then renders the decor view into a
 * PNG. It never fails on what it sees, only on errors such as a failed launch or file write.
 */
package com.mj.tv.appstore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.sdk.api.DictionaryApi;
import com.mj.tv.appstore.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.DictionaryServer;

/**
 * The start: does the host's part on a TV screen. Starts the stub dictionary server, points the
 * app at it, launches the exit screen from the manifest, waits for the pictures, prints what the
 * screen shows and writes it to target/exit-screen.png.
 * Run with: mvn -B test -Dtest=StartExitScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class StartExitScreen {
    @Test
    public void start() throws Exception {
        DictionaryServer server = DictionaryServer.start(0);
        System.setProperty(DictionaryApi.SERVER_PROPERTY, server.address());
        try {
            Activity activity = ExitScreenHost.launch();
            // A timeout is not fatal here; the result is only printed.
            boolean loaded = ExitScreenHost.awaitPictures(activity);
            TextView exit = activity.findViewById(R.id.exit_3_exit_tv);
            TextView start = activity.findViewById(R.id.exit_3_start_tv);
            LinearLayout pictures = activity.findViewById(R.id.exit_3_llayout_kf_pic);
            System.out.println("screen: " + activity.getClass().getSimpleName()
                    + " on a " + DeviceUtils.getDeviceType(activity));
            System.out.println("buttons: " + exit.getText() + " | " + start.getText());
            System.out.println("focus: " + (start.isFocused() ? start.getText()
                    : exit.isFocused() ? exit.getText() : "none"));
            System.out.println("pictures: " + pictures.getChildCount()
                    + (loaded ? " loaded" : " not loaded"));
            System.out.println("phone tip shown: "
                    + (activity.findViewById(R.id.tv_kf_phone_tip).getVisibility() == View.VISIBLE));

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and createBitmap throws if either
            // side is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // This is a relative path, resolved against the working directory, which under Maven
            // is the module root.
            File png = new File("target/exit-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            // This runs even when launch or drawing fails, so neither the server nor the property
            // outlives the run.
            server.stop();
            System.clearProperty(DictionaryApi.SERVER_PROPERTY);
        }
    }
}
