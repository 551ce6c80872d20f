/*
 * Drives runtime permission requests for one activity. It drops permissions already granted, shows
 * a tip dialog explaining the ones about to be requested, and starts the system request with code
 * 10000. The host must forward the result to onRequestPermissionsResult, which reports to the
 * stored callback and closes the tip. Callback and tip dialog live in fields, so one request is
 * handled at a time and a new request replaces the previous callback. It also offers probes that
 * test microphone and camera access by opening the hardware.
 */
package permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionRequest {
    /**
     * Callback of the latest request; onRequestPermissionsResult reports to it.
     */
    private PermissionCallback callback;
    private Activity activity;
    /**
     * The current tip dialog, replaced on each showTipDialog and dismissed when the result arrives
     * or when nothing needed requesting.
     */
    private DialogHelper tipDialog;
    private RecyclerView recyclerView;
    private PermissionTipAdapter tipAdapter;
    private String usageNote = "权限使用说明";
    private String usageDescription = "用于app写入/下载/保存/读取/修改/删除图片、视频、文件、崩溃日志等信息";
    /**
     * Shared by every request: buildTips clears and refills it, and the tip adapter displays it.
     */
    private ArrayList<PermissionTip> tipItems = new ArrayList<>();
    /**
     * Maps each permission name to its note text, used to build the denied string.
     */
    private final HashMap<Object, Object> permissionNotes;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
        permissionNotes = new HashMap();
        permissionNotes.put(Manifest.permission.READ_PHONE_STATE, activity.getString(R.string.phone_permission_note));
        permissionNotes.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.storage_permission_note));
        permissionNotes.put(Manifest.permission.ACCESS_FINE_LOCATION, activity.getString(R.string.location_permission_note));
        permissionNotes.put(Manifest.permission.RECORD_AUDIO, activity.getString(R.string.record_permission_note));
        permissionNotes.put(Manifest.permission.CAMERA, activity.getString(R.string.camera_permission_note));
        permissionNotes.put(Manifest.permission.REQUEST_INSTALL_PACKAGES, activity.getString(R.string.install_package_permission_note));
    }

    /**
     * Probes the microphone by creating a 22050 Hz mono 16-bit recorder and starting it; a
     * recorder that leaves the stopped state counts as usable. Any exception, such as the recorder
     * failing to be created, yields false.
     */
    @SuppressLint("MissingPermission")
    public boolean canRecordAudio() {
        boolean canUse = false;
        // 音频获取源
        int audioSource = MediaRecorder.AudioSource.MIC;
        // 设置音频采样率
        int sampleRateInHz = 22050;
        // 设置音频的录制的声道，单声道
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        // 音频数据格式:PCM 16位每个样本
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        try {
            // 缓冲区字节大小
            int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                    channelConfig, audioFormat);
            // The buffer size is the minimum the platform reports for this format.
            AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                    channelConfig, audioFormat, bufferSizeInBytes);
            audioRecord.startRecording();
            int recordingState = audioRecord.getRecordingState();
            // If recording could not start, the state stays RECORDSTATE_STOPPED and the method
            // returns false.
            if (recordingState != AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.stop();
                audioRecord.release();
                canUse = true;
            }
        } catch (Exception e) {
        }

        return canUse;
    }

    /**
     * Opens and releases the default camera. A failed open throws, and a null from Camera.open on
     * a device without a back camera ends in the same catch, so both return false.
     */
    public boolean canUseCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.release();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 请求权限
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        // Set before either branch, so both the immediate grant below and the later result reach
        // this callback.
        this.callback = callback;
        // A null result means there is nothing to request: either everything is granted, or the
        // system is below Android 6.0, where permissions are granted at install.
        String[] reqPermissions = PermissionUtils.filterDeniedPermissions(activity, permissions);
        if (reqPermissions != null && reqPermissions.length > 0) {
            // 弹出权限提示框，告诉用户有哪些权限将申请
            buildTips(reqPermissions);
            showTipDialog(activity, tipItems);
            // The tip dialog stays up while the system prompt runs and is closed in
            // onRequestPermissionsResult.
            PermissionUtils.requestPermissions(activity, reqPermissions, 10000);
        } else {
            // Reported before this method returns; the dismiss clears a tip left over from an
            // earlier request.
            this.callback.onPermissionGranted();
            if (tipDialog != null) tipDialog.dismiss();
        }
    }

    /**
     * Same flow as requestPermissions, but the system request goes through the fragment, so its
     * result lands in the fragment's callback, which must forward it here. The permission check
     * and the tip still use the activity.
     */
    public void requestPermissionsFromFragment(Fragment fragment, String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        String[] reqPermissions = PermissionUtils.filterDeniedPermissions(activity, permissions);
        if (reqPermissions != null && reqPermissions.length > 0) {
            // 弹出权限提示框，告诉用户有哪些权限将申请
            buildTips(reqPermissions);
            showTipDialog(activity, tipItems);
            PermissionUtils.requestPermissionsFromFragment(fragment, reqPermissions, 10000);
        } else {
            this.callback.onPermissionGranted();
            if (tipDialog != null) tipDialog.dismiss();
        }
    }

    /**
     * 请求权限回调，需要在Activity对应的方法中进行调用
     */
    public boolean onRequestPermissionsResult(
            final int requestCode, String[] permissions, int[] grantResults) {
        // Only code 10000 belongs to this class; any other code returns false so the caller can
        // handle it.
        if (requestCode == 10000) {
            boolean allGranted = grantResults.length > 0;
            StringBuilder deniedPermissions = new StringBuilder();
            // grantResults and permissions are parallel arrays; an empty result, as when the
            // request is interrupted, counts as a cancellation and is reported as denied.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                // Each denied permission adds its note and a comma: with camera and audio denied
                // the string reads "camera note,record note,".
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    //show rationale note
                    deniedPermissions.append(permissionNotes.get(permissions[i]) + ",");
                }
            }
            if (allGranted) {
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied(deniedPermissions.toString());
            }
            // Closed whether the request was granted or denied.
            if (tipDialog != null) tipDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * One titled entry in the tip dialog.
     */
    public class PermissionTip {
        public String title;
        public String content;

        public PermissionTip(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /**
     * Turns permission names into tips in a fixed order: camera, storage, phone, audio; read and
     * write storage share one entry. Location and install permissions add none, so a request for
     * only those leaves the list empty.
     */
    public void buildTips(String[] reqPermissions) {
        tipItems.clear();
        if (reqPermissions == null || reqPermissions.length <= 0) return;
        List<String> rips = Arrays.asList(reqPermissions);
        if (rips.contains(Manifest.permission.CAMERA)) {
            String title = activity.getString(R.string.carmer_permission_title);
            String contentText = activity.getString(R.string.carmer_permission_text);
            tipItems.add(new PermissionTip(title, contentText));
        }
        if (rips.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                rips.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String title = activity.getString(R.string.photo_permission_title);
            String contentText = activity.getString(R.string.photo_permission_text);
            tipItems.add(new PermissionTip(title, contentText));
        }
        if (rips.contains(Manifest.permission.READ_PHONE_STATE)) {
            String title = activity.getString(R.string.phone_permission_title);
            String contentText = activity.getString(R.string.phone_permission_text);
            tipItems.add(new PermissionTip(title, contentText));
        }
        if (rips.contains(Manifest.permission.RECORD_AUDIO)) {
            String title = activity.getString(R.string.record_permission_title);
            String contentText = activity.getString(R.string.record_permission_text);
            tipItems.add(new PermissionTip(title, contentText));
        }
    }

    public void showTipDialog(Context context, ArrayList<PermissionTip> tipItems) {
        // A new dialog on each call; the previous reference is overwritten.
        tipDialog = new DialogHelper();
        View view = View.inflate(context, R.layout.layout_permission_tip, null);
        recyclerView = view.findViewById(R.id.rv_permissions_description);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the list itself, so it shows whatever buildTips last put in it.
        tipAdapter = new PermissionTipAdapter(R.layout.layout_permission_item, tipItems);
        recyclerView.setAdapter(tipAdapter);
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.showDialogWithStyle(context, view, 1.0F, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.upload_dialog);
    }

    public class PermissionTipAdapter extends BaseQuickAdapter<PermissionTip, BaseViewHolder> {

        public PermissionTipAdapter(int layoutId, List<PermissionTip> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper,
                               PermissionTip item) {
            TextView tvTitle = helper.getView(R.id.tv_title);
            TextView tvContent = helper.getView(R.id.tv_content);
            tvTitle.setText(item.title);
            tvContent.setText(item.content);
        }
    }

    /**
     * Alias of requestPermissions.
     */
    public void request(String[] permissions, PermissionCallback callback) {
        requestPermissions(permissions, callback);
    }

    /**
     * Probes the hardware instead of the grant state, so a camera busy elsewhere also reports
     * false.
     */
    public boolean hasCameraPermission() {
        return canUseCamera();
    }

    /**
     * Probes by starting a recording, as canRecordAudio does.
     */
    public boolean hasRecordPermission() {
        return canRecordAudio();
    }
}
