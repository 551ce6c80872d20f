/*
 * Shows a live camera preview and saves a picture from it, or takes one from the gallery, then
 * hands the result to a preview screen, an upload screen or the calling screen. onCreate picks a
 * mode from the "classname" extra and the flash mode from the "picture" preferences, then init
 * binds the buttons. The camera is opened by the surface callback or by onResume, and released in
 * onPause or surfaceDestroyed; needsSurfaceInit tells onResume which of these two paths to take.
 * The shutter and the camera key run autofocus, then takePicture. The JPEG bytes are saved on a
 * background thread, and the next screen is opened back on the UI thread.
 */
package com.alsania.ui.takepicture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.AppPaths;
import app.common.ConfirmCallback;
import app.common.FileLogger;
import app.common.PhotoFiles;

/**
 * The activity is the single click listener for its five buttons; the focus callbacks that
 * actually take pictures are anonymous classes below.
 */
public class TakePictureActivity extends BaseActivity implements View.OnClickListener, Camera.AutoFocusCallback {
    private SurfaceView previewView;
    private ImageView closeButton;
    private ImageView takePictureButton;
    private ImageView locationButton;
    private ImageView switchCameraButton;
    private ImageView flashButton;
    private Bitmap cachedBitmap;
    /**
     * Null whenever no camera is held; set by startCameraPreview and reopenCamera, and cleared by
     * onPause, surfaceDestroyed and a failed open.
     */
    private Camera camera;
    /**
     * Display width in pixels, read once in onCreate and used only to size the square crop.
     */
    private int screenWidth;
    /**
     * Flipped only after reopenCamera returns, so a failed switch leaves it matching the camera
     * that was open before; it hides the flash button and changes the save rotation.
     */
    private boolean isFrontCamera = false;
    /**
     * Set by selectCameraId; it keeps its previous value (0 at start) when no camera has the
     * requested facing.
     */
    private int cameraId;
    /**
     * Time of the last accepted switch; with switchClickTime it keeps switches at least 3000 ms
     * apart.
     */
    private long lastSwitchTime;
    private Camera.Parameters cameraParams;
    /**
     * Together with flashClickTime, this ignores flash taps that come within 500 ms of the last
     * accepted one.
     */
    private long lastFlashToggleTime;
    private long flashClickTime;
    private long switchClickTime;
    /**
     * 0 is off, 1 is on and 2 is auto; it is loaded from and saved to the "flash_type" preference.
     */
    private int flashMode;
    /**
     * Written on the save thread and then read on the UI thread, both by the posted runnable and
     * by the camera key handler in mode 1.
     */
    private File savedPictureFile;
    private Intent launchIntent;
    /**
     * When set while the front camera becomes active, the switch handler forces the flash off and
     * clears the flag.
     */
    private boolean flashSuspended = false;
    /**
     * Lets the first switch through without comparing against lastSwitchTime.
     */
    private boolean initialSwitch = true;
    /**
     * 回去保存业务 0 默认 1 视频界面拍照 2运营活动 活动照片拍照 3个人认证拍照
     */
    private int pickMode = 0;
    /**
     * Kept so reopenCamera can attach a newly opened camera to the same surface.
     */
    private SurfaceHolder surfaceHolder;
    /** 设置闪光灯属性 */
    private SharedPreferences prefs;
    /**
     * commit writes synchronously, so the chosen flash mode is stored before the next tap is
     * handled.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * True at start and after surfaceDestroyed, false after onPause. If the surface survived the
     * pause, onResume reopens the camera directly. If it was destroyed, onResume registers a fresh
     * callback and waits for surfaceCreated.
     */
    private boolean needsSurfaceInit = true;

    /**
     * Re-reads the camera's current parameters, forces JPEG at quality 100 and maps flashMode to a
     * flash string. It runs from surfaceChanged, and from onResume right after startCameraPreview.
     */
    private void applyCameraParams(SurfaceHolder holder) {
        if (camera != null) {
            cameraParams = camera.getParameters();
            cameraParams.setPictureFormat(PixelFormat.JPEG);
            cameraParams.setJpegQuality(100);

            Display display = getWindowManager().getDefaultDisplay();
            display.getWidth();
            display.getHeight();
            // A flashMode outside 0 to 2 leaves the flash setting the camera already has.
            switch (flashMode) {
                case 0:
                    cameraParams.setFlashMode("off");
                    break;
                case 1:
                    cameraParams.setFlashMode("on");
                    break;
                case 2:
                    cameraParams.setFlashMode("auto");
                    break;
            }
            // setParameters throws a RuntimeException when the device rejects any value; catching
            // it keeps the preview running with the old settings.
            try {
                camera.setParameters(cameraParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation, and the callback finishes the activity only when the user confirms
     * (true); cancelling leaves the camera screen open.
     */
    private void alertExitPrompt() {
        Utils.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.save_photo_alert), getString(com.dravanex.R.string.negative), getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {

            @Override
            //closed--false 取消
            //closed--true  确认
            public void userAction(boolean closed) {
                if (closed) {
                    finish();
                }
            }
        }, true);
    }

    /**
     * Walks the cameras in index order and keeps the first one with the requested facing. For
     * example, with the back camera at 0 and the front at 1, passing true gives 1. If none
     * matches, cameraId is left unchanged.
     */
    private void selectCameraId(boolean front) {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && front) {
                cameraId = camIdx;
                break;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && !front) {
                cameraId = camIdx;
                break;
            }
        }
    }

    /**
     * 初始化surfaceview
     */
    @Override
    public void init() {
        previewView = (SurfaceView) findViewById(R.id.picture_surfaceview);
        closeButton = (ImageView) findViewById(R.id.iv_close_take_pictrue);
        takePictureButton = (ImageView) findViewById(R.id.iv_take_pictrue);
        locationButton = (ImageView) findViewById(R.id.iv_take_location_pictrue);
        switchCameraButton = (ImageView) findViewById(R.id.iv_camara_swith);

        flashButton = (ImageView) findViewById(R.id.iv_flash_light);
        switch (flashMode) {

            case 0:
                flashButton.setBackgroundResource(R.drawable.flash_ligth_off);
                break;
            case 1:
                flashButton.setBackgroundResource(R.drawable.flash_light_open);
                break;
            case 2:
                flashButton.setBackgroundResource(R.drawable.flash_light_auto);
                break;
        }
        closeButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    /**
     * 选择图片的接口回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful request 2 is passed straight back to the caller with its data.
        if (resultCode == RESULT_OK && requestCode == 2) {
            setResult(RESULT_OK, data);
            finish();
        }
        // Request 11 is the gallery pick started by the location button.
        if (resultCode == RESULT_OK && requestCode == 11) {
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showToast(R.string.network_get_photo_fail);
                return;
            } else {
                //内容提供者模式
                String imagePath = PhotoFiles.getPhotoPath(uri, this);
                File mCurrentFile = PhotoFiles.compressImage(this, imagePath, -1);
                // pickMode 1 crops the picked image to a square of a quarter of the screen width,
                // e.g. 270 by 270 pixels on a 1080 pixel wide screen; other modes open the preview
                // screen with the compressed file, or tell that the picture can't be read.
                if (pickMode == 1) {
                    Utils.cropImage(this, uri, 1, 1, screenWidth / 4, screenWidth / 4);
                } else if (mCurrentFile == null) {
                    Utils.showToast(R.string.network_get_photo_fail);
                } else {
                    try {
                        Intent intent = new Intent(getApplicationContext(), PictureAcitivityPreview.class);
                        intent.putExtra("isPutvideo", pickMode);
                        intent.putExtra("picPath", mCurrentFile.getAbsolutePath());
                        startActivity(intent);
                        // Finishing after starting the preview screen keeps the camera screen off
                        // the back stack.
                        finish();
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (resultCode == RESULT_OK && requestCode == Utils.REQUEST_CROP) {
            try {
                // The crop writes to the Uri from Utils.getOutputUri. That file is compressed and
                // its path goes back to the caller with result code 111 and extra "picPath", the
                // same shape the camera key returns in mode 1.
                final File file = PhotoFiles.compressImage(this, Utils.getOutputUri(this).getPath(), -1);
                Intent intent = new Intent();
                intent.putExtra("picPath", file.getAbsolutePath());
                setResult(111, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any other result of request 111 (a cancelled crop, or one whose picture could not be
        // compressed) is handed back as it came.
        if (requestCode == Utils.REQUEST_CROP && !isFinishing()) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any button is handled.
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close_take_pictrue:
                finish();
                break;
            case R.id.iv_take_pictrue:
                // The shutter stays disabled until autofocus reports, so a second focus and
                // capture can't start while one is pending. It is re-enabled whether focus
                // succeeds or not, but a picture is taken only when focus succeeds; after a failed
                // focus the user taps again.
                takePictureButton.setClickable(false);
                if (camera != null)
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        public void onAutoFocus(boolean success, Camera camera) {
                            takePictureButton.setClickable(true);
                            if (success && camera != null) {
                                camera.takePicture(null, null, new PictureTakenCallback());
                            }
                        }
                    });
                break;
            case R.id.iv_take_location_pictrue:
                // Any earlier temporary picture is deleted before the gallery opens.
                File headdFilePath = new File(AppPaths.tempPicturePath);
                if (headdFilePath.exists()) {
                    headdFilePath.delete();
                }
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 11);
                break;
            case R.id.iv_camara_swith:
                switchClickTime = System.currentTimeMillis();
                // For example, a tap 2000 ms after the last accepted switch is ignored, and one
                // 3500 ms after it goes through.
                if (initialSwitch || switchClickTime - lastSwitchTime > 3000) {
                    FileLogger.logToConsole("TakePictureActivity", "摄像头转换");
                    lastSwitchTime = System.currentTimeMillis();
                    initialSwitch = false;
                    try {
                        // With only one camera, a toast is shown and the current camera stays
                        // open.
                        if (Camera.getNumberOfCameras() == 1) {
                            Utils.showToast(R.string.no_camera_1);
                        } else {
                            // reopenCamera runs before the flag flips, so an exception from
                            // Camera.open skips the flip and the icon changes, and is printed by
                            // the catch below.
                            reopenCamera(!isFrontCamera);
                            isFrontCamera = !isFrontCamera;
                            // The front camera hides the flash button. Going back to the rear
                            // camera resets the flash to auto on the camera and the icon, without
                            // saving that to preferences.
                            if (isFrontCamera) {
                                this.flashButton.setVisibility(View.GONE);
                            } else {
                                this.flashButton.setVisibility(View.VISIBLE);
                                flashButton.setBackgroundResource(R.drawable.flash_light_auto);
                                flashMode = 2;
                                setFlashMode(flashMode);
                            }
                            if (flashSuspended && isFrontCamera) {
                                setFlashMode(0);
                                flashSuspended = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.iv_flash_light:
                flashClickTime = System.currentTimeMillis();
                // The flash cycles off (0) to auto (2) to on (1) and back to off. Each step
                // updates the icon, the camera and the stored preference. Taps are ignored while
                // the front camera is active or within 500 ms of the last accepted tap.
                if (!flashSuspended && !isFrontCamera && flashClickTime - lastFlashToggleTime > 500) {
                    lastFlashToggleTime = System.currentTimeMillis();
                    switch (this.flashMode) {
                        case 0://自动省电模式
                            this.flashButton.setBackgroundResource(R.drawable.flash_light_auto);
                            flashMode = 2;
                            setFlashMode(2);
                            prefsEditor.putInt("flash_type", flashMode);
                            prefsEditor.commit();
                            break;
                        case 1://开启
                            this.flashButton.setBackgroundResource(R.drawable.flash_ligth_off);
                            flashMode = 0;
                            setFlashMode(0);
                            prefsEditor.putInt("flash_type", flashMode);
                            prefsEditor.commit();
                            break;
                        case 2://自动省电模式 ->开启
                            this.flashButton.setBackgroundResource(R.drawable.flash_light_open);
                            flashMode = 1;
                            setFlashMode(1);
                            prefsEditor.putInt("flash_type", flashMode);
                            prefsEditor.commit();
                            break;
                    }
                }
                break;
        }
    }

    //横竖屏的时候执行此方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape uses a display rotation of 0; every other orientation uses 90, matching the
        // rotation set when the camera opens.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换为横屏
            camera.setDisplayOrientation(0);
        } else {
            // 切换为竖屏
            camera.setDisplayOrientation(90);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before init so findViewById resolves, and super.onCreate runs last,
        // after all the setup.
        setContentView(R.layout.picture_audio);
        launchIntent = getIntent();
        // Only three exact class names set a mode; a missing or unknown name leaves pickMode at 0.
        String pickModeStr = launchIntent.getStringExtra("classname");
        FileLogger.logToConsole("TakePictureActivity", "className = " + pickModeStr);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The rear camera is selected first, matching the initial false in isFrontCamera.
        selectCameraId(false);

        if (!TextUtils.isEmpty(pickModeStr)) {
            if ("PutvideoActivity".equals(pickModeStr)) {
                pickMode = 1;
            } else if ("ActvyPersonActivity".equals(pickModeStr)) {
                pickMode = 2;
            } else if ("ApplyActivity".equals(pickModeStr)) {
                pickMode = 3;
            }
        }
        prefs = getSharedPreferences("picture", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Auto (2) is used until the user has chosen a flash mode.
        flashMode = prefs.getInt("flash_type", 2);
        FileLogger.logToConsole("TakePictureActivity", "flashType = " + flashMode);
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and camera keys both reach the repeat check below. A held key shows the exit prompt
        // on its first auto-repeat event (repeat count 1), and every path still calls super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_CAMERA:
                // In mode 1 the camera key returns the last saved file; until a picture has been
                // saved it takes one, as in the other modes.
                if (pickMode == 1 && savedPictureFile != null) {
                    Intent intent = new Intent();
                    intent.putExtra("picPath", savedPictureFile.getAbsolutePath());
                    setResult(111, intent);
                    finish();
                } else if (camera != null && event.getRepeatCount() == 0) {
                    camera.autoFocus(new Camera.AutoFocusCallback() {

                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success && camera != null) {
                                camera.takePicture(null, null, new PictureTakenCallback());
                            }
                        }
                    });
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        if (event.getRepeatCount() == 1) {
            alertExitPrompt();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    @Override
    protected void onPause() {
        // The camera is released so it can be reopened later. The flag is cleared so onResume
        // reopens the camera directly unless surfaceDestroyed sets it again first.
        needsSurfaceInit = false;//保存值
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        surfaceHolder = previewView.getHolder();
        // The push-buffer type is deprecated and ignored by newer platform versions; there it has
        // no effect.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        // Each time the flag is true, another callback is added to the same holder.
        if (needsSurfaceInit)//判断拍照是释放和通话闪退而二次调用的回调方法
            surfaceHolder.addCallback(new PreviewSurfaceCallback());

        if (!needsSurfaceInit) {
            startCameraPreview(surfaceHolder);
            applyCameraParams(surfaceHolder);
        }
        super.onResume();
    }

    /**
     * 摄像头打开失败，则进行一次释放
     *
     * @param holder
     */
    private void startCameraPreview(SurfaceHolder holder) {
        try {

            if (camera == null) {
                camera = Camera.open(cameraId);
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);

                camera.startPreview();
            }
        } catch (Exception e) {
            //可能有camera获取失败问题，释放一次
            if (camera != null) {
                camera.release();
                camera = null;
            }
            e.printStackTrace();
        }
    }

    // Saves the captured picture onto the external storage
    public void saveCapturedPicture(final byte[] data) throws IOException {
        Utils.showLoadingDialog(TakePictureActivity.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Date now = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                // Names have second precision, so two pictures saved within the same second get
                // the same name, and the later one overwrites the earlier.
                String dateStr = formatter.format(now) + ".jpg";
                // The target folder is the Pictures subfolder of Utils.getSaveDirectory(), created
                // on first use.
                File file = new File(Utils.getSaveDirectory(), Environment.DIRECTORY_PICTURES);
                if (!file.exists()) {
                    file.mkdirs();
                }
                BufferedOutputStream bos = null;
                BufferedOutputStream temp = null;
                FileInputStream fileInputStream = null;

                byte[] buf = new byte[1024];
                int len = 0;
                try {
                    // The raw bytes go into a temp2 file first because compressImage takes a path,
                    // not bytes.
                    File tempFile = new File(Utils.getSaveDirectory() + "/temp2");
                    //生成临时文件
                    temp = new BufferedOutputStream(new FileOutputStream(tempFile));
                    temp.write(data);
                    String strModel = Build.MODEL;
                    //前置前置摄像头时才匹配角度
                    int angle = 90;
                    if (isFrontCamera && !strModel.contains("HTC") && !strModel.contains("htc")
                            && !strModel.contains("M040") && !strModel.contains("M032")) {//前置摄像头增加180°对称
                        angle = 270;
                    }
                    File taskFile = PhotoFiles.compressImage(TakePictureActivity.this, tempFile.getPath(), angle);
                    // The compressed output is copied into the dated file in 1024-byte chunks.
                    savedPictureFile = new File(file, dateStr);
                    fileInputStream = new FileInputStream(taskFile);
                    bos = new BufferedOutputStream(new FileOutputStream(savedPictureFile));
                    while ((len = fileInputStream.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    FileLogger.logToConsole("TakePictureActivity", "jpgFile = " + savedPictureFile.getAbsolutePath());
                    // On the UI thread the new file is passed to the media scanner, and the upload
                    // screen is opened with the mode and path before this screen finishes.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Utils.dismissLoadingDialog(TakePictureActivity.this);
                            MediaScannerConnection
                                    .scanFile(TakePictureActivity.this, new String[]{savedPictureFile.toString()}, null, null);
                            if (savedPictureFile != null) {
                                Intent intent = new Intent(getApplicationContext(), PictrueUploadActivity.class);
                                intent.putExtra("isPutvideo", pickMode);
                                intent.putExtra("picPath", savedPictureFile.getAbsolutePath());
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Utils.dismissLoadingDialog(TakePictureActivity.this);
                            Utils.showToast(R.string.network_get_photo_fail);
                        }
                    });
                } finally {
                    try {
                        if (bos != null) bos.close();
                        if (temp != null) temp.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (temp != null) {
                                    try {
                                        temp.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 重新打开摄像机变换两种状态
     */
    public void reopenCamera(boolean isFrontCamera) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        selectCameraId(isFrontCamera);
        camera = Camera.open(cameraId);
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        camera.startPreview();
    }

    /** 设置闪光灯模式 */
    public void setFlashMode(int mode) {
        if (camera == null)
            return;
        if (cameraParams == null)
            cameraParams = camera.getParameters();

        if (mode == 1) {
            cameraParams.setFlashMode("on");
        } else if (mode == 2) {
            cameraParams.setFlashMode("auto");
        } else {
            cameraParams.setFlashMode("off");
        }
        camera.setParameters(cameraParams);
    }

    /**
     * 拍照之后的监听回调方法
     */
    private final class PictureTakenCallback implements android.hardware.Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                saveCapturedPicture(data);
                FileLogger.logToConsole("TakePictureActivity", "拍照成功");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * surfaceCreated stores the holder and opens the camera, and surfaceChanged applies the
     * parameters. surfaceDestroyed releases the camera and sets needsSurfaceInit, so the next
     * onResume waits for a new surface.
     */
    class PreviewSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            startCameraPreview(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            needsSurfaceInit = true;
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            applyCameraParams(holder);
        }

    }
}
