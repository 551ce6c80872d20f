/*
 * Runs the update screen, which downloads a new app package and opens the system installer for it.
 * start() pauses ShowselfService and opens the screen. onCreate applies the optional zoom
 * animation and calls init, which binds the views and hands the URL to a DownloadTask on its own
 * thread. That task writes back through the package-private view fields, installNow and
 * showNetworkError. An error shows a toast, unpauses the service and closes the screen. The back
 * key is swallowed while the screen is open.
 */
package com.alsania.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;

import app.common.StatusBarUtils;
import app.common.UpdatePaths;
import org.greenrobot.eventbus.EventBus;
import app.banner.KeyValue;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;

public class UpdateAppActivity extends BaseActivity {

    /**
     * Package-private so that DownloadTask and its UI runnables in this package can update them;
     * they stay null until init runs.
     */
    TextView  progressText;
    TextView  progressBar;
    View          updateButton;
    View          bottomBackground;
    private PermissionRequest      permissionHelper;

    public interface ProgressListener {
        void onProgress(int progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_app_layout);

        final Intent intent = getIntent();

        boolean isZoomIn = intent.getBooleanExtra("zoomIn", false);

        // The zoom-in enter animation is used only when the caller asked for it, and 0 means no
        // animation.
        overridePendingTransition(isZoomIn ? R.anim.activity_zoom_in : 0,
                0);

        StatusBarUtils.setTranslucentStatusBarWithColor(this, 0, null);

        init();
    }

    public static void start(Activity activity, String url, boolean zoomIn) {
        // Set before launching; within this class it is reset only in showNetworkError.
        ShowselfService.paused = true;
        final Intent intent = new Intent(activity, UpdateAppActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("zoomIn", zoomIn);
        activity.startActivity(intent);
    }


    @Override
    public void init() {
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.tv_progress_bar);
        bottomBackground = findViewById(R.id.view_bottom_bg);
        updateButton = findViewById(R.id.tv_update);

        final Intent intent = getIntent();

        String url = intent.getStringExtra("url");
        // Runs before the download thread starts, because that thread writes to
        // UpdatePaths.apkFile.
        UpdatePaths.prepareUpdateDir();
        downloadApk(url);
    }

    private void downloadApk(String url) {
        // Networking is kept off the main thread, where Android rejects it; a missing url extra
        // arrives here as null.
        new Thread(new DownloadTask(this, url)).start();
    }

    public void installApk() {
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this,
                    ShowSelfApp.getInstance().getPackageName() + ".fileprovider",
                    UpdatePaths.apkFile);
        } else {
            uri = Uri.fromFile(UpdatePaths.apkFile);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this read grant the installer cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }



    @Override
    public void refresh(Object... params) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while the update screen is shown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Consumes back so the screen cannot be left during the download or install;
                    // other keys fall through to super.
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is created only in requestPermission, so results that arrive before that go
        // to super alone.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted on every resume, including the return from the installer.
        EventBus.getDefault().post(new KeyValue("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", false));
    }

    /**
     * Entry point for FinishRunnable and InstallClickListener; it calls installApk directly, not
     * through requestPermission.
     */
    final void installNow() {
        installApk();
    }

    @Override
    public void requestPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        String[] permissions = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES};
        // Granting leads to installApk, and denial shows the install-denied dialog for the
        // permission that was returned.
        permissionHelper.request(permissions, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                installApk();
            }

            @Override
            public void onPermissionDenied(String permis) {
                new PermissionDialogs(UpdateAppActivity.this).showInstallDeniedDialog(UpdateAppActivity.this, permis);
            }
        });
    }

    public void showNetworkError() {
        // Called from the download thread, so the toast, the unpausing and finish are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showToast("网络不给力，请稍后再试");
                ShowselfService.paused = false;
                finish();
            }
        });
    }

}
