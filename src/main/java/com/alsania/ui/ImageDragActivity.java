/*
 * Shows a full-screen draggable image loaded from the intent's url and lets the user save it to
 * the device gallery. init sizes DragImageView to the screen minus the status bar and loads the
 * image through ImageLoader into ImageDragImageListener. Saving starts from the dialog built by
 * showAvatarDialog: its select button requests the write-storage permission, and the grant
 * callback runs saveImage. saveImage then downloads, writes and registers the image on a
 * background thread. showAvatarDialog must have run before the select or close button is handled,
 * because both paths dismiss that dialog.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.DragImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;

public class ImageDragActivity extends BaseActivity implements View.OnClickListener {

    private DragImageView dragImage;
    public Button selectButton;
    public ImageView avatarBackView;
    public ImageView closeView;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private String imageUrl;
    private Dialog dialog;
    /**
     * Read from the intent with a default of true and handed to DragImageView, which applies it.
     */
    private boolean canLongClick;
    private PermissionRequest permissionHelper;

    /**
     * Fetches and decodes the image synchronously, so it must run off the main thread. Returns
     * null on a malformed URL, an I/O failure, or data BitmapFactory cannot decode.
     */
    private Bitmap downloadBitmap(String url){
        URL imgurl = null;
        Bitmap bitmap = null;

        try {
            imgurl = new URL(url);
            InputStream is = imgurl.openStream();

            bitmap = BitmapFactory.decodeStream(is);

            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void init() {
        dragImage = (DragImageView) findViewById(R.id.iv_drag);
        /**
         * 获取屏幕宽度
         */
        WindowManager manager = getWindowManager();
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();

        imageUrl = getIntent().getStringExtra("url");
        canLongClick = getIntent().getBooleanExtra("canLongClick", true);
        statusBarHeight = Utils.getStatusBarHeight(this);
        dragImage.setmActivity(this);
        // The drag view's height excludes the status bar, so its bounds match the visible content
        // area.
        dragImage.setScreen_H(screenHeight - statusBarHeight);
        dragImage.setScreen_W(screenWidth);
        dragImage.setCanLongClick(canLongClick);
        dragImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.getInstance(this).displayShowImage(imageUrl, dragImage, new ImageDragImageListener());
        }
    }

    /**
     * The helper is created lazily and kept so that onRequestPermissionsResult can forward the
     * system's answer to it.
     */
    private void requestStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        permissionHelper.requestPermissions(
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        saveImage();
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        new PermissionDialogs(ImageDragActivity.this).showPermissionDeniedDialog(permission);
                    }
                });
    }

    /**
     * The dialog is dismissed and the saved toast shown immediately, before the background
     * download finishes and even if it later fails.
     */
    private void saveImage() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                saveBitmapToGallery(imageUrl);
            }
        });
        thread.start();
        dialog.dismiss();
        dialog = null;
        Utils.showToastRes(R.string.save_guest_pic);
    }

    /**
     * Runs on the worker thread started by saveImage. It creates the folder if it is missing,
     * downloads the image, and stops silently when decoding fails. Otherwise it writes a
     * quality-100 JPEG named from the current millisecond time, so a time of 1234567 ms gives
     * 1234567.jpg, and then registers the file with MediaStore. Write or insert failures are only
     * printed.
     */
    private void saveBitmapToGallery(String url) {
        File dir = new File(Utils.getStorageDir(), "Boohee");
        if (!dir.exists()) {
            dir.mkdir();
        }

        Bitmap bitmap = downloadBitmap(url);
        if (bitmap == null) {
            return;
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);

        FileOutputStream os ;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /**
         * 保存图片至手机相册
         */

        try {
            MediaStore.Images.Media.insertImage(this.getContentResolver(),
                    file.getAbsolutePath(), fileName,
                    null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        /**
         * 通知图库更新
         */
        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File("/sdcard/Boohee/image.jpg"))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_drag_lay);
        init();
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Builds a full-window dialog anchored to the bottom that can be cancelled by touching
     * outside; its select and close buttons are routed to onClick.
     */
    public void showAvatarDialog() {
        dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.change_guest_avatar, null);
        avatarBackView = (ImageView) view.findViewById(R.id.iv_guest_avatar_back);
        selectButton = (Button) view.findViewById(R.id.btn_guest_avatar_select);
        selectButton.setOnClickListener(this);
        closeView = (ImageView) view.findViewById(R.id.iv_guest_close);
        closeView.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View arg0) {
        Utils.onUserClick();
        switch (arg0.getId()) {
            case R.id.btn_guest_avatar_select:
                requestStoragePermission();
                break;
            case R.id.iv_guest_close:
                dialog.dismiss();
                dialog = null;
                break;
        }
    }

    public class ImageDragImageListener implements ImageLoader.ImageListener{
        @Override
        public void onErrorResponse(VolleyError error) {
            
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // The decoded bitmap is placed straight into the drag view whenever the loader
            // delivers a response.
            dragImage.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper can invoke the grant or deny callback registered in
        // requestStoragePermission.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
