/*
 * Robolectric tests of the exit screen's picture row and of saving a picture. They run against a
 * stub dictionary server whose address reaches DictionaryApi through its system property. Native
 * graphics lets the images decode for real, so a loaded picture holds a BitmapDrawable. The save
 * tests go through chooseSave, then check the .jpg files, the toast text and the media scan
 * broadcast. They cover granted, denied, pre-Android-6 and unwritable cases.
 */
package com.mj.tv.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.LinearLayout;

import com.mj.sdk.api.DictionaryApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stub.DictionaryServer;

/** Pictures, saving one and the permission answer, against the stub dictionary server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitPicturesTest {
    /**
     * This is the pair the save path asks for, and the result arrays passed to
     * onRequestPermissionsResult follow this order.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        server = DictionaryServer.start(0);
        // The property is set before any launch because DictionaryApi reads it at request time and
        // returns null when it is unset.
        System.setProperty(DictionaryApi.SERVER_PROPERTY, server.address());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps a later test in this JVM from reaching a stopped server.
        System.clearProperty(DictionaryApi.SERVER_PROPERTY);
    }

    private static int pictures(Activity activity) {
        return ((LinearLayout) activity.findViewById(R.id.exit_3_llayout_kf_pic)).getChildCount();
    }

    /** Opens the screen, long-presses the first picture once loaded and picks "保存图片". */
    private static Activity chooseSave() throws Exception {
        Activity activity = ExitScreenHost.launch();
        // Waiting for the bitmaps first makes sure the long press lands on a loaded picture.
        assertTrue(ExitScreenHost.awaitPictures(activity));
        ((LinearLayout) activity.findViewById(R.id.exit_3_llayout_kf_pic)).getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the long-press dialog is the save entry.
        shadowOf(dialog).clickOnItem(0);
        return activity;
    }

    private File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_name)).listFiles((dir, name) -> name.endsWith(".jpg"));
        // listFiles gives null when the folder is missing or is a plain file, and that counts as
        // nothing saved.
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsThePicturesOfThisAppType() throws Exception {
        Activity activity = ExitScreenHost.launch();
        assertTrue(ExitScreenHost.awaitPictures(activity));
        // Two pictures are expected for the default apk type and brand.
        assertEquals(2, pictures(activity));
    }

    @Test
    public void leAppTypesAreLookedUpByApkTypeAndBrand() throws Exception {
        // Rewrites the manifest meta-data that BaseActivity reads as appType. It runs before
        // launch so that onCreate sees it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APK_TYPE", "LeMJ");
        ShadowBuild.setBrand("letv");
        Activity activity = ExitScreenHost.launch();
        assertTrue(ExitScreenHost.awaitPictures(activity));
        // Expecting one picture here, against two in the default case, tells the two lookups
        // apart.
        assertEquals(1, pictures(activity));
    }

    @Test
    public void aFailedAnswerShowsNoneAndTheScreenStillWorks() throws Exception {
        // With the server down, DictionaryApi returns null. The 1500 ms limit bounds the wait,
        // since no picture should ever appear.
        server.stop();
        Activity activity = ExitScreenHost.launch();
        assertFalse(ExitScreenHost.idleUntil(() -> pictures(activity) > 0, 1500));
        activity.findViewById(R.id.exit_3_start_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void savesALongPressedPictureWithPermission() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        chooseSave();
        assertEquals(1, saved().length);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The first broadcast is expected to be the media scan request for the new file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void withoutPermissionAsksAndSavesWhenGranted() throws Exception {
        shadowOf(app).denyPermissions(STORAGE);
        Activity activity = chooseSave();
        // 100 is the request code the screen is expected to use, and the same code is passed back
        // below.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, saved().length);

        activity.onRequestPermissionsResult(100, STORAGE, new int[] {
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The grant alone is expected to trigger the save, with no second long press.
        assertEquals(1, saved().length);
    }

    @Test
    public void belowAndroid6SavesWithoutAsking() throws Exception {
        shadowOf(app).denyPermissions(STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        // Reflection fakes API 22 here, and the finally block restores the real value so later
        // tests keep it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            Activity activity = chooseSave();
            // On this release no permission request is made at all, even though the permissions
            // are denied.
            assertNull(shadowOf(activity).getLastRequestedPermission());
            assertEquals(1, saved().length);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aDeniedOrCancelledAnswerSavesNothing() throws Exception {
        shadowOf(app).denyPermissions(STORAGE);
        Activity activity = chooseSave();
        activity.onRequestPermissionsResult(100, STORAGE, new int[] {
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("您取消了授权！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().length);

        // Empty arrays are what an interrupted request delivers; they must save nothing and not
        // crash.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(0, saved().length);
    }

    @Test
    public void aFailedWriteIsNotReportedAsSaved() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // Either creating the parent or finding it already there is fine.
        assertTrue(folder.getParentFile().mkdirs() || folder.getParentFile().isDirectory());
        // A plain file where the folder should be makes the folder impossible to create, so the
        // write fails.
        assertTrue(folder.createNewFile());
        chooseSave();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // There is no scan broadcast either, since nothing was written.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
