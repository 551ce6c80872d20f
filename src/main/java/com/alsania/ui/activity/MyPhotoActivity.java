/*
 * Shows a three-column grid of a user's album, taken from the "pageInfo" extra, with a camera tile
 * always first. Pages of 20 photos are asked for as task 1011, and replies come back through a
 * Handler into refresh. refresh fills photoList for the grid and allPhotos for PhotoBrowser.
 * startIndex, hasMore and loading hold paging state shared by load-more, init and the
 * "com.alsania.updata" broadcast, which reloads from the start. Tapping a photo opens
 * PhotoScrollActivity for result 11, and an image returned there with RESULT_OK is compressed and
 * sent as task 1005.
 */
package com.alsania.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhotoBrowser;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.refresh.RefreshLayout;

import sheet.DataChangeListener;

import app.adapter.PhotoListAdapter;

import app.common.PhotoFiles;
import app.common.StatusBarUtils;

import app.request.TaskParams;

import app.response.ServerApi;

import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;

import app.audio.StorageUtils;

/**
 * 我的相册
 *
 */
public class MyPhotoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PhotoListAdapter adapter;
    private UserPageInfo pageInfo;
    /**
     * photoList holds the camera tile at index 0 followed by the photos; allPhotos holds only the
     * photos. A grid position minus 1 is therefore the index in allPhotos.
     */
    private List<PhotoInfo> photoList, allPhotos;
    /**
     * pageSize is used as recordnum, as the full-page test in refresh and as the load-more step,
     * so these three stay in step.
     */
    private int startIndex = 0, pageSize = 20;
    /**
     * loading is set when a 1011 request goes out and cleared when any reply reaches refresh;
     * while it is set, loadPhotos does nothing.
     */
    private boolean hasMore = false, loading = false;
    private PhotoUpdateReceiver receiver;
    private PermissionRequest permissionHelper;
    private ImmersiveStatusBar statusBar;

    @Override
    public void init() {
        // Starts over from the first page, so the reply clears both lists and re-adds the camera
        // tile.
        startIndex = 0;
        loadPhotos(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 212 for request 11 is ignored before the RESULT_OK check.
        if (resultCode == 212 && requestCode == 11) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 11) {
            try {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri == null) {
                    Utils.showToastRes(this,R.string.network_get_photo_fail);
                    return;
                }
                // The chosen image is compressed before upload, and its path goes out as request
                // 1005 with aid 0. A picture that can't be compressed is told; any other exception
                // here is swallowed, so it shows no message.
                File photo = PhotoFiles.compressImage(this,
                        PhotoFiles.getPhotoPath(selectedImageUri, this), -1);
                if (photo == null) {
                    Utils.showToastRes(this,R.string.network_get_photo_fail);
                    return;
                }
                HashMap<Object, Object> map = new HashMap<>();
                map.put("aid", 0);
                map.put("imagePath", photo.getPath());
                TaskParams params = new TaskParams(
                        1005, map);
                addTask(params, this, handler);

                // The dialog is closed at the top of refresh, which runs for every reply that
                // comes through the handler.
                Utils.showProgressDialog(this);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_photo_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        StatusBarUtils.setTranslucent(this, null);

        initView();
        // Runs after initView, which finds statusBar.
        StatusBarUtils.setColor(this, statusBar, R.color.WhiteColor, true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alsania.updata");
        filter.addAction("com.alsania.video_error");
        receiver = new PhotoUpdateReceiver();
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(receiver, filter);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is created only on the first camera tap; until then there is nothing to
        // forward to.
        if(permissionHelper!=null){
            permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void refresh(Object... params) {
        // Spinner, dialog and loading flag are reset before the reply is read, so even a null
        // response unlocks further loads.
        refreshLayout.finishLoadMore();
        Utils.dismissProgressDialog(null);
        loading = false;
        int action = (int) params[0];
        HashMap<String, Object> response = (HashMap<String, Object>) params[1];
        if (response != null) {
            int code = (int) response.get(ServerApi.statusCodeKey);
            String msg = (String) response.get(ServerApi.messageKey);
            switch (action) {
                case 1011:
                    if (code == ServerApi.defaultCodeA) {
                        List<PhotoInfo> list = (List<PhotoInfo>) response.get("album");
                        if (list != null) {
                            // On the first page both lists are cleared and a tile with uid -100 is
                            // put first; onPhotoClick checks for that uid to open the camera.
                            if (startIndex == 0) {
                                photoList.clear();
                                allPhotos.clear();
                                // placeholder item that opens the camera
                                PhotoInfo info = new PhotoInfo();
                                info.setUid(-100);
                                photoList.add(info);
                            }
                            // Example: 20 photos returned sets hasMore, so the next load-more asks
                            // from startIndex 20; 13 or 0 photos clear it.
                            if (list.size() > 0 && list.size() == pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            photoList.addAll(list);
                            allPhotos.addAll(list);
                            // PhotoBrowser receives only real photos, never the camera tile.
                            PhotoBrowser.setPhotos(allPhotos);
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                    // Runs even after an error status, redrawing the grid with whatever the lists
                    // hold.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        allPhotos = new ArrayList<>();
        photoList = new ArrayList<>();
        // pageInfo must arrive as a Serializable under "pageInfo"; its uid is the album owner, and
        // its other fields are passed on to the photo viewer.
        pageInfo = (UserPageInfo) getIntent().getExtras().getSerializable("pageInfo");
        backButton = (ImageView) findViewById(R.id.iv_photo_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.my_photo_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.photo_recycler);
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        backButton.setOnClickListener(this);
        // Pull-to-refresh is off; only load-more is wired, and reloads from the start come from
        // init and the broadcast.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new DataChangeListener() {
            @Override
            public void onDataChanged(RefreshLayout refreshlayout) {
                // Without hasMore no request is made and the footer shows no more data until
                // resetNoMoreData is called.
                if (hasMore) {
                    startIndex += pageSize;
                    loadPhotos(0);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        // GridLayoutManager with 3 columns extends LinearLayoutManager, which is why the variable
        // type and setOrientation both work.
        LinearLayoutManager linearLayoutManagerMyPhoto = new GridLayoutManager(this, 3);
        linearLayoutManagerMyPhoto.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManagerMyPhoto);
        adapter = new PhotoListAdapter(R.layout.layout_my_photo, photoList);
        adapter.setOnItemClickListener((adapter, view, position) -> onPhotoClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取相册图片
     */
    private void loadPhotos(int record) {
        // A call while a request is in flight is dropped, not queued.
        if (!loading) {
            loading = true;
            HashMap<Object, Object> paramsMap = new HashMap<>();
            paramsMap.put("fuid", pageInfo.getUid());
            paramsMap.put("startindex", startIndex);
            paramsMap.put("recordnum", pageSize);
            // record goes out as "type"; every call in this class passes 0.
            paramsMap.put("type", record);
            paramsMap.put("gender", 0);
            TaskParams params = new TaskParams(1011, paramsMap);
            addTask(params, this, handler);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (handler == null) {
                return;
            }
            int action = msg.what;
            refresh(action, msg.obj, msg.arg1);
        }
    };

    private void onPhotoClick(BaseQuickAdapter adapter, View view, int position) {
        // Fast repeated taps are ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // Guards against a position that is past the end of photoList.
        if (photoList.size()<=position){
            return;
        }
        if (photoList.get(position).getUid() == -100) {
            if (StorageUtils.isStorageMounted()) {
                takePicture();
            } else {
                Utils.showToast("没有SD卡");
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PhotoScrollActivity.class);
            // Subtracting 1 skips the camera tile, so the index points into allPhotos as given to
            // PhotoBrowser.
            intent.putExtra("index", position - 1);
            intent.putExtra("phototype", 1);
            intent.putExtra("relation", pageInfo.getRelation());
            intent.putExtra("fnickname", pageInfo.getUsername());
            intent.putExtra("fuid", pageInfo.getUid());
            intent.putExtra("favatar", pageInfo.getAvatar());
            intent.putExtra("gender", pageInfo.getGender());
            intent.putExtra("currentType", 1);
            // Request code 11 is the one onActivityResult checks.
            startActivityForResult(intent, 11);
        }
    }

    /**
     * 申请相机与存储权限后打开拍照页
     */
    private void takePicture() {
        // Kept in a field so onRequestPermissionsResult can route the system reply to it.
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        // Camera and external storage are both requested; once granted, the camera screen opens as
        // a plain start with no result expected, and a denied permission shows a dialog naming it.
        permissionHelper.request(new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MyPhotoActivity.this,
                        TakePictureActivity.class);
                startActivity(intent);
            }

            @Override
            public void onPermissionDenied(String permission) {
                new PermissionDialogs(MyPhotoActivity.this).showPermissionDeniedDialog(permission);
            }
        });
    }

    private class PhotoUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "com.alsania.updata" does anything; other actions in the filter reach this
            // receiver and are ignored.
            if ("com.alsania.updata".equals(intent.getAction())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startIndex = 0;
                        loadPhotos(0);
                        // Clears the no-more-data state set by an earlier load-more, so paging
                        // works again after the reload.
                        refreshLayout.resetNoMoreData();
                    }
                },500);
            }
        }
    }

}
