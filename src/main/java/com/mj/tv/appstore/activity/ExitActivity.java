/*
 * Shows the exit screen, with an exit button, a continue button and a row of pictures built from a
 * dictionary response. onCreate starts loadKefuQq, whose worker thread fetches the raw JSON and
 * posts it to handler as message 100. The handler then calls showKefuPics on the main thread,
 * which adds one Glide-loaded ImageView to kfPicLayout for each entry whose apk_type equals
 * appType. On phones a long press offers to save that picture; pendingBitmap carries it across the
 * storage permission request, which uses request code 100, until saveBitmapToGallery writes it.
 */
package com.mj.tv.appstore.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.util.JsonUtils;
import com.mj.sdk.api.DictionaryApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.utils.ActivityStack;
import com.mj.tv.appstore.utils.DeviceUtils;
import com.mj.tv.appstore.utils.PermissionUtils;
import com.mj.tv.appstore.manager.exit.AppExitHelper;
import com.mj.tv.appstore.pojo.Dictionary;
import com.mj.tv.appstore.pojo.DictionaryRes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public class ExitActivity extends BaseActivity {
    private LinearLayout kfPicLayout;
    /**
     * The single item sits at index 0, which is the only case the dialog's click switch handles.
     */
    final String[] dialogItems = {"保存图片"};
    /**
     * Set on each long press and read both by the dialog and by onRequestPermissionsResult, so the
     * picture survives the asynchronous permission prompt.
     */
    private Bitmap pendingBitmap;
    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * The dictionary request runs on a new thread so the network call stays off the UI thread, and
     * the result, possibly null, comes back through handler.
     */
    public void loadKefuQq() {
        new Thread(new Runnable() {
            public void run() {
                String res;
                // When appType contains "Le" the query is narrowed by apk type and brand;
                // otherwise the plain key lookup is used.
                if (appType.contains("Le")) {
                    res = DictionaryApi.getDictionaryByApkType("kf_qq_v2", appType,
                            brand);
                } else {
                    res = DictionaryApi.getDictionary("kf_qq_v2");
                }
                // handler was created during activity construction on the main thread, so
                // showKefuPics runs where views may be touched.
                handler.obtainMessage(100, res).sendToTarget();
            }
        }).start();
    }

    /**
     * An empty or null response adds nothing, and any exception while parsing or building views is
     * printed and stops the loop, keeping pictures already added.
     */
    public void showKefuPics(String res) {
        if (!TextUtils.isEmpty(res)) {
            try {
                DictionaryRes response = JsonUtils.fromJson(
                        res, DictionaryRes.class);
                // Sized to every result but filled only for matching entries; unmatched slots stay
                // null and are never read.
                ImageView[] kfPicImgs = new ImageView[response.getResult()
                        .size()];
                for (int i = 0; i < response.getResult().size(); i++) {
                    // Entries with a null apk_type are skipped. For example, with three results of
                    // which one matches appType, exactly one picture is added.
                    if ((response.getResult().get(i).getApk_type() != null)
                            && (response.getResult().get(i).getApk_type().equals(appType))) {
                        kfPicImgs[i] = new ImageView(ExitActivity.this);
                        kfPicImgs[i].setScaleType(ImageView.ScaleType.FIT_XY);
                        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                                (int) ExitActivity.this.getResources()
                                        .getDimension(R.dimen.w_300), (int) this
                                .getResources().getDimension(R.dimen.h_400));
                        kfPicImgs[i].setLayoutParams(llp);
                        // Right padding leaves a gap between neighbouring pictures in the row.
                        kfPicImgs[i].setPadding(0,0,(int)this.getResources()
                                .getDimension(R.dimen.w_20),0);
                        // The pictures never take focus, so remote-control focus moves only
                        // between the two buttons.
                        kfPicImgs[i].setFocusable(false);
                        kfPicImgs[i].setClickable(false);
                        kfPicImgs[i].setFocusableInTouchMode(false);
                        // For the brand matched here, the picture path in specialrule is appended
                        // to a fixed host; for every other brand the icon field is used as the
                        // full address. Both loads turn off disk and memory caching, so each visit
                        // fetches afresh.
                        if (brand.contains("jmgo")) {
                            Glide.with(ExitActivity.this)
                                    .asBitmap()
                                    .load("http://images.example" + response.getResult()
                                            .get(i).getSpecialrule())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(kfPicImgs[i]);
                        } else {
                            Glide.with(ExitActivity.this)
                                    .asBitmap()
                                    .load(response.getResult().get(i)
                                            .getIcon())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(kfPicImgs[i]);
                        }
                        kfPicLayout.addView(kfPicImgs[i]);

                        // A local copy of the view for the long-press listener to capture.
                        ImageView pic = kfPicImgs[i];
                        // Saving is offered only when the device type is PHONE, the same check
                        // that shows the phone tip text in onCreate.
                        if("PHONE".equals(DeviceUtils.getDeviceType(this))){
                            kfPicImgs[i].setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    //保存图片到本地
                                    pendingBitmap = ((BitmapDrawable)pic.getDrawable()).getBitmap();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ExitActivity.this);
                                    builder.setItems(dialogItems, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            switch (i) {
                                                case 0:

                                                    // 检查是否需要申请存储权限（仅在 6.0+ 设备上，更早的版本安装时已授予）
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                                            && PermissionUtils.needsPermissionRequest(ExitActivity.this, storagePermissions)) {
                                                        // 需要申请权限，首先申请存储权限
                                                        ActivityCompat.requestPermissions(ExitActivity.this,
                                                                storagePermissions,
                                                                100);

                                                    } else {
                                                        // Reached on devices below 6.0 or when storage
                                                        // permission is already granted, so the save happens
                                                        // at once.
                                                        if (pendingBitmap != null) {
                                                            saveBitmapToGallery(ExitActivity.this, pendingBitmap);
                                                        }else {
                                                            Log.e("Tag","bitmap为空");
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    });

                                    builder.show();
                                    // Returning true consumes the long press.
                                    return true;
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder named after the app at the root of
     * external storage, then adds it to MediaStore and asks the media scanner to index the file.
     */
    public void saveBitmapToGallery(Context context, Bitmap bitmap) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The millisecond suffix gives each save its own file name, so saves do not overwrite each
        // other.
        String fileName = getString(R.string.app_name) + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("111", e.getMessage());

            e.printStackTrace();
            // A failed write shows the failure toast and returns before touching the gallery.
            Toast.makeText(context,"保存失败",Toast.LENGTH_LONG).show();
            return;
        }

        //把文件插入到系统图库
        String path = file.getAbsolutePath();
        try {
            // If the gallery insert fails, the error is only logged, and the scan broadcast and
            // success toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            Log.e("333", e.getMessage());

            e.printStackTrace();
        }

        //通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        // The scan broadcast makes the file written above show up in gallery apps.
        context.sendBroadcast(intent);
        Toast.makeText(context,"保存成功",Toast.LENGTH_LONG).show();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 100 is handled; its obj is the raw response string from loadKefuQq.
            if (msg.what == 100) {
                showKefuPics ((String)msg.obj);
            }
        }
    };

    /**
     * Gives the exit and continue buttons a visible focus state on remote-driven screens.
     */
    private class FocusHighlightListener implements View.OnFocusChangeListener {

        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // White marks the focused button; it turns transparent again when focus leaves.
                v.setBackgroundColor(Color.WHITE);
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * kfPicLayout must be looked up before loadKefuQq starts, because the posted result adds views
     * to it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // The activity is pushed onto ActivityStack behind a SoftReference.
        ActivityStack.getInstance().push(new SoftReference<Activity>(this));
        kfPicLayout = findViewById(R.id.exit_3_llayout_kf_pic);

        loadKefuQq();

        TextView exitTxtView = findViewById(R.id.exit_3_exit_tv);
        TextView startTxtView = findViewById(R.id.exit_3_start_tv);
        TextView kfPhoneTipTxtView = findViewById(R.id.tv_kf_phone_tip);

        if("PHONE".equals(DeviceUtils.getDeviceType(this))){
            kfPhoneTipTxtView.setVisibility(View.VISIBLE);
        }
        exitTxtView.setOnFocusChangeListener(new FocusHighlightListener());
        startTxtView.setOnFocusChangeListener(new FocusHighlightListener());
        exitTxtView.setOnClickListener(new ExitClickListener());
        startTxtView.setOnClickListener(new ExitClickListener());
        // Focus starts on the continue button, so pressing OK straight away keeps the app open.
        startTxtView.requestFocus();
    }
    @Override
    public void onBackPressed() {
        // Back is reported as RESULT_OK, the same result the continue button gives.
        this.setResult(Activity.RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request made from the save dialog.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the first result, READ_EXTERNAL_STORAGE, is checked. A denied or cancelled
                // request (no results) saves nothing.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"您取消了授权！！！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Permission was granted, so the picture kept from the long press is saved now.
                if (pendingBitmap != null) {
                    saveBitmapToGallery(this, pendingBitmap);
                }else {
                    Log.e("Tag", "bitmap为空");
                }

            }
        }
    }

    /**
     * Handles both buttons. Exit releases resources, exits through AppExitHelper, clears the
     * session and returns RESULT_CANCELED; continue returns RESULT_OK. Both close this screen.
     */
    private class ExitClickListener implements View.OnClickListener {

        public void onClick(View v) {
            if (v.getId() == R.id.exit_3_exit_tv) {
                // Resources are released before AppExitHelper runs, and the session is cleared
                // before the result is set and the activity finishes.
                releaseResources();
                AppExitHelper.exitApp(ExitActivity.this);
                sessionManager.clearSession();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            if (v.getId() == R.id.exit_3_start_tv) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
