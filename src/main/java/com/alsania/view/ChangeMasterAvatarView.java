/*
 * A panel for changing an avatar, built in steps. setup stores the host activity and a callback,
 * then inflates the layout and gives one shared click listener to the close image, two select
 * buttons and the avatar image. Close is reported to the callback. The first button starts a
 * camera capture into a file from Utils, and the second starts a gallery pick. Both results return
 * to the activity through startActivityForResult with request codes 2 and 202, and setAvatar shows
 * the chosen bitmap. Views and listeners exist only after setup, so it must run before the panel
 * is shown or touched.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.drameren.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.io.File;

import permission.PermissionRequest;
import app.common.AppPaths;

public class ChangeMasterAvatarView extends RelativeLayout {

    private Context context;
    private AudioShowActivity activity;
    private ImageView closeView;
    private Button selectButton1;
    private Button selectButton2;
    public ImageView avatarBack;
    private AvatarCallback callback;
    private AvatarClickListener clickListener;

    /**
     * Neither constructor inflates anything; the child views stay null until setup calls
     * inflateView.
     */
    public ChangeMasterAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChangeMasterAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Calling this again inflates the layout a second time into the same view and rebinds the
     * listeners to the views findViewById finds.
     */
    public void setup(AudioShowActivity activity, AvatarCallback callback) {
        this.activity = activity;
        this.callback = callback;
        inflateView(context);
    }

    public void inflateView(Context context) {

        View.inflate(context, R.layout.change_master_avatar, this);

        findViews();

        bindListeners();

    }

    public void findViews() {
        avatarBack = (ImageView) findViewById(R.id.iv_avatar_back);
        closeView = (ImageView) findViewById(R.id.iv_close);
        selectButton1 = (Button) findViewById(R.id.btn_avatar_select1);
        selectButton2 = (Button) findViewById(R.id.btn_avatar_select2);
    }

    public void bindListeners() {
        clickListener = new AvatarClickListener();
        avatarBack.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        selectButton1.setOnClickListener(clickListener);
        selectButton2.setOnClickListener(clickListener);
    }

    /**
     * 实现用户改变头像类型
     */
    class AvatarClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // avatarBack shares this listener but falls into default, so a click on it does
            // nothing here.
            switch (v.getId()) {
                case R.id.iv_close:
                    // The callback is used without a null check, so setup needs a non-null
                    // callback for close to work.
                    ChangeMasterAvatarView.this.callback.onClose();
                    break;
                case R.id.btn_avatar_select1:
                    // The activity is checked because both launch paths call
                    // startActivityForResult on it, which is pointless once it is finishing.
                    if (activity != null && !activity.isFinishing())
                        launchCamera();
                    break;
                case R.id.btn_avatar_select2:
                    if (activity != null && !activity.isFinishing())
                        getPic();
                    break;
                default:
                    break;
            }
        }
    }

    private PermissionRequest permisstionCallback;

    /**
     * Forwards the result to the stored PermissionRequest when one is set; otherwise the result is
     * dropped.
     */
    public void onPermissionResult(int requestCode, String[] permission, int[] grantResults) {
        if (permisstionCallback != null) {
            permisstionCallback.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }

    public void setAvatar(Bitmap a) {
        avatarBack.setImageBitmap(a);
    }

    private void launchCamera() {
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");

        PackageManager packageManager = activity.getPackageManager();
        // Pins the capture intent to that package only when it has a launch intent; otherwise any
        // app that handles image capture may answer.
        Intent intent = packageManager.getLaunchIntentForPackage("com.android.camera");
        if (intent != null) {
            i.setPackage("com.android.camera");
        }
        File file = Utils.getCameraImageFile(activity);
        // Deletes the earlier capture so an old image cannot be mistaken for the new one.
        if (file.exists()) {
            file.delete();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        i.putExtra(
                MediaStore.EXTRA_OUTPUT, imageUri);
        // The activity's onActivityResult must use request code 2 to tell a camera result apart.
        activity.startActivityForResult(i, 2);
    }

    private void getPic() {
        // Clears the previous picked-image file before a new pick; request code 202 marks this
        // result.
        File file = new File(AppPaths.pickImagePath);
        if (file.exists()) {
            file.delete();
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 202);
    }

}
