/*
 * Shows a swipeable full-screen gallery of photos handed over through PhotoBrowser. Each photo
 * gets praise, comment, share, chat, gift, delete and download actions, plus an optional audio
 * clip and note. onCreate reads the launch extras; init fills photoList and the ViewPager;
 * applyTypeLayout picks the buttons for photoType and finds the player views; a delayed
 * refreshAudio then sets up the player. Praise, delete and the download report all go out as task
 * 10021 and return through refresh(), which tells them apart by actionType. Audio uses the shared
 * AudioPlayer, a self-repeating handler message drives the seek bar, and broadcasts keep other
 * screens' play state in step.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.ShareData;
import com.alsania.ui.notificationbox.ChatNewActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.zoom.graphics.FastBitmapDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.audio.AudioPlayer;
import image.ImageSaver;
import image.SaveCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.GiftHelper;
import app.request.TaskManager;
import app.request.TaskParams;
import app.adapter.PhotoPagerAdapter;
import app.share.ShareCallback;
import app.share2.ShareHelper;
import app.response.ServerApi;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.FileLogger;
import app.common.LoginPrefs;

/**
 * Implements AudioPlayer.AudioPlayCallback so the shared player reports onPrepared, onCompletion
 * and onError back here once setListener has been called with this activity.
 */
public class PhotoScrollActivity extends BaseActivity implements AudioPlayer.AudioPlayCallback {
    /**
     * Page that the counter, praise, delete, share, chat and audio code act on. It is static, so
     * all instances share it and code outside this class can write it; onCreate seeds it from the
     * index extra, defaulting to 0.
     */
    public static int currentIndex;
    /**
     * Static latch that allows only one delete at a time. The confirm dialog sets it to 0 before
     * calling deletePhoto(), and every exit path (the minimum-count refusal, a praise or download
     * still running, an empty list, an index out of range, or any 10021 response) sets it back to
     * 1. If a new path misses that reset, delete stays blocked until the process restarts.
     */
    private static int deleteGuard = 1;
    /**
     * Registered in onCreate and unregistered in onDestroy; it routes the pause, stop and reset
     * broadcasts to the playback methods.
     */
    private PhotoStateReceiver stateReceiver;
    private AudioPlayer audioPlayer;
    /**
     * Smallest album size allowed for photoType 4 deletes; it stays 0 when min_photo is not
     * passed.
     */
    private int minPhotoCount;
    private ViewPager viewPager;
    private PermissionRequest permissionRequester;
    /**
     * Read by onPrepared and resetPlayState; onResume clears it.
     */
    private boolean isPaused;
    private Button navLeftButton;
    private TextView navTitle;
    /**
     * Public and only read here: downloadPhoto takes the on-screen bitmap from it, and a null
     * value makes the save fail at once.
     */
    public ImageView photoImageView;
    /**
     * Many actions reassign it from photoList at currentIndex before use, so it follows whichever
     * page was last acted on.
     */
    PhotoInfo currentPhoto;
    ImageLoader imageLoader;
    private RelativeLayout praiseLayout;
    private ImageView praiseIcon;
    private RelativeLayout commentLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout giftLayout;
    private RelativeLayout giftWeightLayout;
    private RelativeLayout chatLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout moreLayout;
    private RelativeLayout downLayout;
    private RelativeLayout chat1Layout;
    private TextView praiseNumView;
    private TextView commentNumView;
    /**
     * The other user's avatar, nickname, id and gender, taken from the launch extras; openChat
     * overwrites gender and fnickname for photoType 3.
     */
    private String favatar;
    private String fnickname;
    private int fuid;
    private int gender;
    /**
     * Filled from PhotoBrowser in init and shared with the pager adapter. A delete edits and
     * republishes it, and onDestroy clears it and sets it to null.
     */
    public List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();

    /**
     * Kind of 10021 request in flight. Praise, delete and the download report share one task id,
     * so refresh reads this to choose its handling.
     */
    private String actionType = "";
    private String praiseType = "praisephoto";
    private String deleteType = "deleteimage";
    private String downloadType = "download";
    private String downloadActType = "download_act";
    /**
     * Blocks a second praise or delete while a request is pending; refresh, onFailure and the
     * blocked download paths clear it.
     */
    private boolean isRequesting = false;

    /**
     * Only openChat reads it; a value of 1 overrides the chat type chosen from photoType.
     */
    private int currentType;
    /**
     * Chooses the button layout, the delete type and the download rules; onCreate sets 3 when the
     * extras lack phototype.
     */
    private int photoType = 0;
    /**
     * Returned to the caller with result code 212; a successful 10052 response changes it.
     */
    private int relation = 0;
    private LoginResultInfo loginInfo;
    private GiftHelper privilegeManager;
    private int userRole;
    /**
     * True while the loaded track belongs to the current page, whether playing or paused. The play
     * button then resumes it rather than starting over.
     */
    private boolean isPlaying;
    private View playerLayout;
    private View playButton;
    private ImageView playIcon;
    private TextView durationView;
    private SeekBar seekBar;
    private TextView noteView;
    private ProgressBar playProgress;
    /**
     * Set by onPrepared; cleared by a new start, stopPlayback and resetPlayState.
     */
    private boolean isPrepared;
    /**
     * Page whose audio was started, or -1 when none. The handler poll, onPrepared and refreshAudio
     * compare it with currentIndex.
     */
    private int playingIndex = -1;
    private LoginPrefs userSession;

    /**
     * Message 100 is a polling loop. Each run copies the player position into the seek bar, but
     * only when the playing page is on screen, then posts itself again 500 ms later. It repeats
     * until removeMessages(100) is called, as pause, stop, completion, reset and a new start do.
     */
    private Handler handler = new Handler() {// 设置Handler
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (playingIndex == currentIndex) {
                        seekBar.setProgress(audioPlayer.getPosition());
                    }
                    Message msg1 = obtainMessage();
                    msg1.what = 100;
                    msg1.arg1 = audioPlayer.getPosition();
                    sendMessageDelayed(msg1, 500);
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Hands relation back with result code 212, the same result the back key sets in
                // onKeyDown.
                case R.id.btn_nav_left:
                    Intent intent = new Intent();
                    intent.putExtra("relation", relation);
                    setResult(212, intent);
                    finish();
                    break;
                case R.id.fl_photoscroll_praise:
                    praise();
                    break;
                case R.id.fl_down:
                    requestDownload();
                    break;
                case R.id.fl_photoscroll_comment:
                    openComments();
                    break;
                case R.id.fl_photoscroll_gift:
                    openGift();
                    break;
                case R.id.fl_photoscroll_share:
                    showShareDialogAction();
                    break;
                case R.id.fl_photoscroll_delete:
                    deletePhotoConfirm();
                    break;
                case R.id.fl_photoscroll_chat:
                    openChat();
                    break;
                case R.id.fl_photoscroll_chat1:
                    openChat();
                    break;
                case R.id.player:
                    // A selected icon means audio is playing, so the tap pauses it.
                    if (playIcon.isSelected()) {
                        pausePlayback();
                    } else {
                        // A track for this page is already loaded and paused: resume it and
                        // restart the seek-bar poll.
                        if (isPlaying) {
                            audioPlayer.resume();
                            Message msg = handler.obtainMessage();
                            msg.what = 100;
                            msg.arg1 = audioPlayer.getPosition();
                            handler.sendMessage(msg);
                        } else {
                            // Starting a new track. Other screens that listen for this broadcast
                            // clear their play state; this activity receives it too, but
                            // resetPlayState acts only while isPaused is set.
                            PhotoScrollActivity.this.sendBroadcast(new Intent("com.alsania.reset_play_state"));
                            playingIndex = currentIndex;
                            // The button stays disabled, with the spinner in place of the icon,
                            // until onPrepared re-enables it.
                            playButton.setEnabled(false);
                            playIcon.setVisibility(View.GONE);
                            playProgress.setVisibility(View.VISIBLE);
                            handler.removeMessages(100);
                            isPrepared = false;
                            isPlaying = false;
                            audioPlayer.play(currentPhoto.getAudio_url(), PhotoScrollActivity.this);
                            audioPlayer.setListener(PhotoScrollActivity.this);
                            // The url and uid are stored with AppPrefs while the track plays;
                            // onDestroy writes empty values back.
                            AppPrefs.savePlayUrl(currentPhoto.getAudio_url(), getApplicationContext());
                            AppPrefs.savePlayUid(currentPhoto.getUid(), getApplicationContext());
                        }
                        // In the new-track branch this turns selection on, matching what
                        // onPrepared sets once the track is ready.
                        playIcon.setSelected(!playIcon.isSelected());

                    }
                    break;
                case R.id.layout_card:
                    // Opens the card for the fuid extra, or for the current photo's owner when no
                    // fuid was passed and it is still 0.
                    Intent intentCard = new Intent(getApplicationContext(), CardActivity.class);
                    if (fuid == 0)
                        intentCard.putExtra("id", currentPhoto.getUid());
                    else
                        intentCard.putExtra("id", fuid);
                    startActivity(intentCard);
                    break;
                default:
                    break;
            }
        }
    };

    private void updateCounter() {
        // The counter is 1-based: currentIndex 0 with 5 photos shows 1/5.
        navTitle.setText(currentIndex + 1 + "/" + photoList.size());
    }

    private void openChat() {
        // The chat target falls back to the launch fuid when the photo's uid is 0, and to the
        // launch avatar when the photo's avatar is empty.
        PhotoInfo info = photoList.get(currentIndex);
        Intent intent = new Intent(this, ChatNewActivity.class);
        intent.putExtra("fuid", info.getUid() == 0 ? fuid : info.getUid());
        if (TextUtils.isEmpty(info.getAvatar())){
            intent.putExtra("favatar", favatar);
        }else {
            intent.putExtra("favatar", info.getAvatar());
        }
        // currentType is set step by step, each later put overwriting the last: photoType 3 gives
        // 2, photoType 2 gives 5, and currentType 1 overrides both. For example, photoType 3 with
        // currentType 1 sends 1. Type 3 also stores this photo's gender and nickname in the
        // fields, so later comment and share text use them.
        if (photoType == 3){
            gender = info.getGender();
            fnickname = info.getNickName();
            intent.putExtra("currentType", 2);
        }else if (photoType == 2){
            intent.putExtra("currentType", 5);
        }
        if (currentType == 1){
            intent.putExtra("currentType", 1);
        }
        intent.putExtra("f_gender", gender);
        intent.putExtra("fnickname", fnickname);
        startActivity(intent);
    }

    private void openComments() {
        // The comments screen reports back to onActivityResult under request code 101.
        currentPhoto = photoList.get(currentIndex);
        Intent intent = new Intent(this, PhotoCommentsActivity.class);
        intent.putExtra("pid", currentPhoto.getPid());
        intent.putExtra("fuid", currentPhoto.getUid());
        if (fnickname != null)
            intent.putExtra("fnickname", fnickname);
        else
            intent.putExtra("fnickname", currentPhoto.getNickName());
        intent.putExtra("imageurl", currentPhoto.getBigUrl());
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ShareHelper first so a share flow started from this screen can
        // finish.
        ShareHelper.onActivityResult(requestCode, resultCode, data);
        // Only a 202 result for request 101 carries a new comment count. A count of 0 or a missing
        // data intent hides the label, and currentPhoto still points at the photo openComments
        // opened.
        if (resultCode == 202 && requestCode == 101) {
            int commentnum = 0;
            if (data != null)
                commentnum = data.getIntExtra("commentNum", 0);
            if (commentnum > 0) {
                commentNumView.setVisibility(View.VISIBLE);
                commentNumView.setText(String.valueOf(commentnum));
                currentPhoto.setCommentNum(commentnum);
            } else
                commentNumView.setVisibility(View.GONE);
        }
    }

    private void deletePhoto() {
        if (!isRequesting) {
            if (photoType == 4) {
                // Example: with minPhotoCount 3 and exactly 3 photos the delete is refused with a
                // toast. When min_photo was not passed the limit is 0, so only an empty list is
                // refused here.
                if (photoList.size() == minPhotoCount) {
                    Utils.showToast(getString(R.string.album_at_lease1) + minPhotoCount + getString(R.string.max_upload_photo));
                    deleteGuard = 1;
                    return;
                }
            }

            // isRequesting is set before the bounds checks. The size and index checks finish the
            // activity instead of sending a request.
            isRequesting = true;
            int size = photoList.size();
            if (size == 0) {
                finish();
                deleteGuard = 1;
                return;
            }
            if (currentIndex > size - 1) {
                finish();
                deleteGuard = 1;
                return;
            }
            PhotoInfo info = photoList.get(currentIndex);
            HashMap<Object, Object> param = new HashMap<Object, Object>();
            param.put("pid", info.getPid());
            // Activity photos (type 4) use a separate server delete type; actionType records which
            // one so refresh treats both as deletes.
            if (photoType == 4) {
                actionType = "delete_act_image";
                param.put("type", "delete_act_image");
            } else {
                actionType = deleteType;
                param.put("type", deleteType);
            }
            TaskParams taskParams = new TaskParams(10021, param);
            // The answer reaches refresh() as task 10021, which clears isRequesting and the
            // progress dialog.
            addTask(taskParams, this);
            Utils.showProgressDialog(this);
        } else {
            // A praise or download still running: nothing is sent, and the latch is released.
            deleteGuard = 1;
        }
    }

    private void downloadPhoto() {
        // Runs only after storage permission is granted through requestDownload. The actionType
        // chosen here is sent later by saveListener.onSuccess as the download report.
        isRequesting = true;
        if (photoType == 4 || photoType == 5)
            actionType = downloadActType;
        else
            actionType = downloadType;

        currentPhoto = photoList.get(currentIndex);
        // Outside photoTypes 1 and 4, a user whose role is not 2 is stopped here, and only role 1
        // sees an upgrade prompt. Otherwise privilege 6 for fuid decides between saving and an
        // upgrade prompt.
        if (photoType != 4 && photoType != 1 && privilegeManager.getUserRole(loginInfo.getUserId()) != 2) {
            isRequesting = false;
            if (privilegeManager.getUserRole(loginInfo.getUserId()) == 1) {
                String des = privilegeManager.getUpgradeTip(108, 0, loginInfo.getGender(), "" + userSession.getVip());
                Utils.showUpgradeDialog(PhotoScrollActivity.this, des, getString(R.string.happy_upgrad),
                        getString(R.string.turn_down));
            }
        } else if (privilegeManager.hasPrivilege("6", loginInfo.getUserId(), fuid)) {
            if (photoImageView != null) {
                Drawable drawable = photoImageView.getDrawable();
                Bitmap bitmap = null;
                // The bitmap already on screen is reused when the drawable is a
                // FastBitmapDrawable. Any other drawable passes null, leaving ImageSaver with only
                // the big url.
                if (drawable instanceof FastBitmapDrawable) {
                    bitmap = ((FastBitmapDrawable) drawable).getBitmap();
                }
                ImageSaver.getInstance().saveImage(getApplicationContext(), currentPhoto.getBigUrl(), bitmap, saveListener);
            } else {
                saveListener.onFailure();
            }
        } else {
            isRequesting = false;
            String des = privilegeManager.getUpgradeTip(113, gender, loginInfo.getGender(), "" + userSession.getVip());
            Utils.showUpgradeDialog(PhotoScrollActivity.this, des, getString(R.string.happy_upgrad),
                    getString(R.string.turn_down));
        }
    }

    /**
     * onStart shows the progress dialog and onFailure clears isRequesting. onSuccess reports the
     * download to the server as another 10021 task, so isRequesting stays set until that answer
     * reaches refresh.
     */
    private SaveCallback saveListener = new SaveCallback() {

        @Override
        public void onSuccess() {
            Utils.dismissProgressDialog(PhotoScrollActivity.this);
            Utils.showToastRes(R.string.download_succ);
            HashMap<Object, Object> param = new HashMap<Object, Object>();
            param.put("pid", currentPhoto.getPid());
            param.put("type", actionType);
            TaskParams taskParams = new TaskParams(10021, param);
            addTask(taskParams, PhotoScrollActivity.this);
        }

        @Override
        public void onFailure() {
            isRequesting = false;
            Utils.dismissProgressDialog(PhotoScrollActivity.this);
            Utils.showToastRes(R.string.download_fail);
        }

        @Override
        public void onStart() {
            Utils.showProgressDialog(PhotoScrollActivity.this);
        }

    };

    /**
     * Picks one random template from the stored share JSON array and fills {nickname} with
     * fnickname, or the current photo's nickname when none was passed in. The link gets the user's show id as a source parameter, and the image is the
     * current big photo. Returns null when nothing is stored or the JSON cannot be parsed.
     */
    private ShareData buildShareData() {
        Random random = new Random();
        String shareDataJson = AppPrefs.getPicShare();
        if (!TextUtils.isEmpty(shareDataJson)) {
            try {
                JSONArray jsonArray = new JSONArray(shareDataJson);
                if (jsonArray.length() == 0)
                    return null;
                // nextInt(length) yields 0 to length-1. The empty-array check above keeps it from
                // getting 0, where Random throws IllegalArgumentException.
                int index = random.nextInt(jsonArray.length());
                JSONObject shareObject = jsonArray.optJSONObject(index);
                ShareData data = new ShareData();
                String nickname = fnickname != null ? fnickname : photoList.get(currentIndex).getNickName();
                if (nickname == null)
                    nickname = "";
                data.content = shareObject.optString("content").replace("{nickname}", nickname);
                data.title = shareObject.optString("title").replace("{nickname}", nickname);
                // Example: a url template plus showid 42 becomes the template followed by
                // ?source=42.
                data.url = shareObject.optString("url") + "?source=" + loginInfo.getShowid();
                data.image = photoList.get(currentIndex).getBigUrl();
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * One listener serves every button in the share dialog. It cancels the dialog first, then maps
     * the button id to the numeric platform code that ShareHelper expects.
     */
    private class ShareDialogClickListener implements View.OnClickListener {
        private Dialog dialog;

        public ShareDialogClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.cancel();
            switch (v.getId()) {
                case R.id.share_wxf:
                    shareTo(22);
                    break;
                case R.id.share_wx:
                    shareTo(2);
                    break;
                case R.id.share_weibo:
                    shareTo(3);
                    break;
                case R.id.share_qzone:
                    shareTo(11);
                    break;
                case R.id.share_qq:
                    shareTo(1);
                    break;
                case R.id.bt_cancle:
                    dialog.dismiss();
                    break;
            }
        }
    }

    private void shareTo(int platform) {
        // buildShareData returns null when nothing usable is stored, and that null goes to
        // ShareHelper unchanged. 100003 is passed unchanged along with the platform code.
        ShareHelper.shareWithData(platform, 100003, this, buildShareData(), new ShareCallback(this));
    }

    private void showShareDialog() {
        // Built as a bottom sheet: full width, height wrapping its content, pinned to the bottom,
        // and closed by a tap outside.
        Dialog dialog = new Dialog(this, R.style.dialog);
        ShareDialogClickListener listener = new ShareDialogClickListener(dialog);
        View content = View.inflate(this, R.layout.share_layout, null);
        content.findViewById(R.id.share_wxf).setOnClickListener(listener);
        content.findViewById(R.id.share_wx).setOnClickListener(listener);
        content.findViewById(R.id.share_weibo).setOnClickListener(listener);
        content.findViewById(R.id.share_qzone).setOnClickListener(listener);
        content.findViewById(R.id.bt_cancle).setOnClickListener(listener);
        content.findViewById(R.id.share_qq).setOnClickListener(listener);
        dialog.setContentView(content);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showShareDialogAction() {
        showShareDialog();
    }

    private void openGift() {
        // Opens the chat screen with skip_type 2 and the other user's details; a fuid of 0 falls
        // back to the current photo's uid.
        Intent intent = new Intent();
        intent.setClass(PhotoScrollActivity.this, ChatNewActivity.class);
        Bundle b = new Bundle();
        if (fuid == 0)
            b.putInt("fuid", currentPhoto.getUid());
        else
            b.putInt("fuid", fuid);
        b.putString("favatar", favatar);
        b.putString("fnickname", fnickname);
        b.putInt("f_gender", gender);
        b.putInt("relation", relation);
        b.putInt("skip_type", 2);
        intent.putExtras(b);
        startActivity(intent);
    }

    private void praise() {
        // Ignored while another request is pending. On success refresh marks the photo praised and
        // raises its count.
        if (!isRequesting) {
            isRequesting = true;
            actionType = praiseType;
            currentPhoto = photoList.get(currentIndex);
            HashMap<Object, Object> param = new HashMap<Object, Object>();
            param.put("pid", currentPhoto.getPid());
            param.put("type", actionType);
            TaskParams taskParams = new TaskParams(10021, param);
            addTask(taskParams, this);
            Utils.showProgressDialog(this);
        }
    }

    /**
     * Sets which action buttons appear for each photoType. Case order does not matter, since the
     * switch matches 4 and 5 even after default. This method also looks up the player views, so it
     * must run before refreshAudio() or any player click; stopPlayback() skips the views before.
     */
    private void applyTypeLayout() {
        FileLogger.logWarn("打印currentPhotoType", photoType + "");
        switch (photoType) {
            case 1:
                praiseLayout.setVisibility(View.VISIBLE);
                // Type 1 shows praise only as a disabled icon: the layout is not clickable, and
                // updatePraiseButton is not called for this type.
                praiseLayout.setClickable(false);
                praiseIcon.setBackgroundResource(R.drawable.praise_photo_disable_button_image);
                commentLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                chat1Layout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                downLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                praiseLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                chat1Layout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                downLayout.setVisibility(View.GONE);
                // For type 2 and the default case the praise state depends on whether this photo
                // was already praised, so updatePraiseButton sets it.
                updatePraiseButton();
                break;
            default:
                praiseLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                chat1Layout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                downLayout.setVisibility(View.GONE);
                // The default case covers type 3, the value onCreate uses when phototype is
                // missing, and adds the card entry.
                findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_card).setOnClickListener(clickListener);
                updatePraiseButton();
                break;
            // Type 4 leaves downLayout as the layout file sets it.
            case 4:// 活动
                praiseLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                chat1Layout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                break;
            case 5:
                praiseLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                downLayout.setVisibility(View.VISIBLE);
                chat1Layout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_card).setOnClickListener(clickListener);
                break;
        }

        playerLayout = findViewById(R.id.layout_player);
        playButton = findViewById(R.id.player);
        durationView = (TextView) findViewById(R.id.tv_time);
        playIcon = (ImageView) findViewById(R.id.iv_player);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Consuming every touch makes the seek bar display-only; only the handler poll and the
        // reset paths move it.
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        noteView = (TextView) findViewById(R.id.tv_desc);
        playProgress = (ProgressBar) findViewById(R.id.pb);

        playButton.setOnClickListener(clickListener);
        playerLayout.setOnClickListener(clickListener);
    }

    /**
     * Removing all handler callbacks also drops the delayed refreshAudio from onCreate if the
     * activity is destroyed within that second.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
        if (photoList != null)
            photoList.clear();
        photoList = null;
        stopPlayback();
        // Writes empty values over the play url and uid saved when playback started.
        AppPrefs.savePlayUrl("", this);
        AppPrefs.savePlayUid(0, this);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents go to ShareHelper so a share flow that returns to this activity can finish.
        ShareHelper.onNewIntent(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoscroll_act);
        stateReceiver = new PhotoStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alsania.pause_play");
        filter.addAction("com.alsania.stop_play");
        filter.addAction("com.alsania.reset_play_state");
        // Registered before anything else; onDestroy unregisters it.
        registerReceiver(stateReceiver, filter);
        Bundle bundle = getIntent().getExtras();
        if (!bundle.isEmpty()) {
            if (bundle.containsKey("index"))
                currentIndex = bundle.getInt("index");
            else
                currentIndex = 0;
            if (bundle.containsKey("phototype"))
                photoType = bundle.getInt("phototype");
            else
                photoType = 3;
            if (bundle.containsKey("relation"))
                relation = bundle.getInt("relation");
            if (bundle.containsKey("fnickname"))
                fnickname = bundle.getString("fnickname");
            if (bundle.containsKey("fuid"))
                fuid = bundle.getInt("fuid");
            if (bundle.containsKey("favatar"))
                favatar = bundle.getString("favatar");
            if (bundle.containsKey("gender"))
                gender = bundle.getInt("gender");
            if (bundle.containsKey("currentType"))
                currentType = bundle.getInt("currentType");
            if (bundle.containsKey("min_photo"))
                minPhotoCount = bundle.getInt("min_photo");
            // A pid extra means a single photo passed as string extras. It is parsed into one
            // PhotoInfo and published through PhotoBrowser so init loads it like any list. Each
            // numeric extra except duration is parsed without a presence check, and
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric value.
            if (bundle.containsKey("pid")) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setActionid(Integer.parseInt(bundle.getString("actionid")));
                photoInfo.setAvatar(Utils.completeUrl(bundle.getString("favatar")));
                photoInfo.setBigUrl(Utils.completeUrl(bundle.getString("bigurl")));
                photoInfo.setCommentNum(Integer.parseInt(bundle.getString("praisenum")));
                photoInfo.setNickName(bundle.getString("fnickname"));
                photoInfo.setAudio_url(Utils.completeUrl(bundle.getString("audio_url")));
                if (bundle.containsKey("duration"))
                    photoInfo.setDuration(Integer.parseInt(bundle.getString("duration")));
                photoInfo.setNote(bundle.getString("note"));
                photoInfo.setPid(Integer.parseInt(bundle.getString("pid")));
                photoInfo.setPraiseNum(Integer.parseInt(bundle.getString("praisenum")));
                photoInfo.setUid(Integer.parseInt(bundle.getString("fuid")));
                photoInfo.setUrl(Utils.completeUrl(bundle.getString("url")));
                List<PhotoInfo> pList = new ArrayList<PhotoInfo>();
                pList.add(photoInfo);
                PhotoBrowser.setPhotos(pList);
            }
        }
        privilegeManager = GiftHelper.getInstance();
        loginInfo = AppPrefs.getLoginInfo(this);
        userSession = LoginPrefs.getInstance();
        audioPlayer = AudioPlayer.getInstance();
        // Order matters: init finds the views and fills photoList, applyTypeLayout needs those
        // views and finds the player views, and the size check keeps currentPhoto from reading an
        // empty list.
        init();
        applyTypeLayout();
        if (photoList.size() > 0) {
            currentPhoto = photoList.get(currentIndex);
        }
        refreshCounts();
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        // refreshAudio runs one second later on the main thread; onDestroy drops it if the screen
        // goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAudio();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login session is fetched again on each resume, so downloadPhoto reads the current
        // VIP value.
        userSession = LoginPrefs.getInstance();
        isPaused = false;
    }

    private PhotoPagerAdapter adapter;

    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        navLeftButton.setOnClickListener(clickListener);
        praiseLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_praise);
        praiseIcon = (ImageView) findViewById(R.id.iv_photoscroll_praise);
        commentLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_comment);
        shareLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_share);
        giftLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_gift);
        giftWeightLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_gift_weight);
        chatLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_chat);
        deleteLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_delete);
        moreLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_mores);
        downLayout = (RelativeLayout) findViewById(R.id.fl_down);
        praiseNumView = (TextView) findViewById(R.id.tv_photoscroll_praise_number);
        commentNumView = (TextView) findViewById(R.id.tv_photoscroll_comment_number);
        chat1Layout = (RelativeLayout) findViewById(R.id.fl_photoscroll_chat1);
        praiseLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        giftLayout.setOnClickListener(clickListener);
        chatLayout.setOnClickListener(clickListener);
        chat1Layout.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        downLayout.setOnClickListener(clickListener);
        // photoList copies whatever PhotoBrowser holds. With nothing there the activity finishes,
        // but the rest of init still runs on the empty list.
        if (PhotoBrowser.getPhotos() != null) {
            photoList.addAll(PhotoBrowser.getPhotos());
        } else
            finish();
        updateCounter();
        Bundle args = new Bundle();
        args.putInt("photoType", photoType);
        args.putInt("fuid", fuid);
        args.putInt("gender", gender);
        viewPager = (ViewPager) findViewById(R.id.vp_photo_scroll);
        // The adapter gets the same list object, plus photoType, fuid and gender as arguments.
        adapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoList, args);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void refresh(Object... params) {
        isRequesting = false;
        Utils.dismissProgressDialog(this);
        TaskManager.removeRefreshListener(this);
        int taskId = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            switch (taskId) {
                case 10021:
                    // Status 0 means success; any other status only shows the server's message.
                    if (((Integer) result.get(ServerApi.statusCodeKey)) == 0) {
                        String msg = "已赞！";
                        // Praise success: the toast gets the affinity value for key 18 appended
                        // when it is non-zero. The photo is marked praised (actionid 1), its
                        // praise count rises by one, and the labels and button are redrawn.
                        if (actionType.equals(praiseType)) {
                            int value = ShowSelfApp.getAffinityValue("18");
                            if (value != 0) {
                                msg += value;
                            }
                            Utils.showToast(msg);
                            currentPhoto = photoList.get(currentIndex);
                            currentPhoto.setActionid(1);
                            int num = currentPhoto.getPraiseNum() + 1;
                            currentPhoto.setPraiseNum(num);
                            refreshCounts();
                            refreshAll();
                        } else {
                            if (actionType.equals(deleteType)
                                    || actionType.equals("delete_act_image")) {
                                // When the last photo is deleted the relaunch index moves back
                                // one. Example: with 3 photos at index 2, index becomes 1. At
                                // index 0 of 3 the index stays 0, which now shows the former
                                // second photo.
                                int index = -1;
                                if (currentIndex == photoList.size() - 1)
                                    index = photoList.size() - 2;
                                photoList.remove(currentIndex);
                                if (photoList.size() > 0) {
                                    // The shortened list is republished and this activity is
                                    // started again with the same intent and new index. With no
                                    // photos left there is no relaunch and the screen only closes.
                                    PhotoBrowser.setPhotos(photoList);
                                    Intent it = getIntent();
                                    if (index != -1)
                                        it.putExtra("index", index);
                                    else
                                        it.putExtra("index", currentIndex);
                                    startActivity(it);
                                }
                                // Both broadcasts tell other screens the album changed; the second
                                // carries type 800 and the deleted index.
                                sendBroadcast(new Intent("com.alsania.updata"));
                                this.sendBroadcast(new Intent("com.alsania.updata.activity").putExtra("type", 800).putExtra("index", currentIndex));
                                deleteGuard = 1;
                                Utils.showToast((String) result.get(ServerApi.messageKey));
                                this.finish();
                            }
                        }
                    } else
                        Utils.showToast((String) result.get(ServerApi.messageKey));
                    // Runs after every 10021 result, success or not, including the download
                    // report.
                    deleteGuard = 1;
                    break;
                case 10052:
                    int code = (Integer) result.get(ServerApi.statusCodeKey);
                    // Status 0 and -770 are both treated as success here. relation becomes 2 for
                    // userRole 1 and 0 otherwise, and is returned to the caller on exit.
                    if (code == 0 || code == -770) {
                        if (userRole == 1)
                            relation = 2;
                        else
                            relation = 0;
                        Utils.showToast((String) result.get(ServerApi.messageKey));
                        sendBroadcast(new Intent("com.alsania.updata"));
                    } else {
                        Utils.showToast((String) result.get(ServerApi.messageKey));
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void finish() {
        // Each finish stops playback and tells other screens to reset their play state.
        // stopPlayback copes with player views not yet found when init finishes early.
        stopPlayback();
        sendBroadcast(new Intent("com.alsania.reset_play_state"));
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the same 212 result with relation as the nav button; super then handles the
        // key as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent();
                intent.putExtra("relation", relation);
                setResult(212, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void refreshAll() {
        // Redraws the counter and praise button after a praise changes the current photo.
        updateCounter();
        updatePraiseButton();
    }

    private void updatePraiseButton() {
        // actionid other than 0 marks the photo as praised and disables the button. For photoType
        // 1 an unpraised photo keeps the state applyTypeLayout set.
        if (photoList.size() == 0)
            return;
        currentPhoto = photoList.get(currentIndex);
        if (currentPhoto != null && currentPhoto.getActionid() != 0) {
            praiseLayout.setEnabled(false);
            praiseIcon.setBackgroundResource(R.drawable.praise_photo_disable_button_image);
        } else {
            if (photoType == 1) {
            } else {
                praiseLayout.setEnabled(true);
                praiseIcon.setBackgroundResource(R.drawable.praise_photo_button_image);
            }
        }
    }

    private void stopPlayback() {
        // Unlike pausePlayback this stops the shared player and forgets which page was playing, so
        // the next tap starts the track from the beginning.
        handler.removeMessages(100);
        isPlaying = false;
        audioPlayer.stop();
        isPrepared = false;
        if (seekBar != null) {
            seekBar.setProgress(0);
            playIcon.setSelected(false);
        }
        playingIndex = -1;
    }

    private void pausePlayback() {
        // isPlaying and playingIndex are kept, so the next tap on the play button resumes instead
        // of restarting.
        audioPlayer.pause();
        handler.removeMessages(100);
        playIcon.setSelected(false);
    }

    public void deletePhotoConfirm() {
        // deletePhoto runs only after a confirm, and only when the static deleteGuard latch is
        // free.
        Utils.showConfirmDialog(PhotoScrollActivity.this, getString(R.string.prompt),
                getString(R.string.delete_pic_prompt), getString(com.dravanex.R.string.negative), getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.dravanex.R.string.positive), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            if (deleteGuard == 1) {
                                deleteGuard = 0;
                                deletePhoto();
                            }
                        }
                    }
                }, true);
    }

    /**
     * Top navigation and bottom bar are switched together, keyed on the navigation bar, so they
     * always end in the same state.
     */
    public void toggleNavigation() {
        View v = findViewById(R.id.photoscorll_navigation);
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
            findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the three actions registered in onCreate. Pause and stop broadcasts drive this
     * screen's player; reset is also sent by this screen when it starts a track or finishes.
     */
    private class PhotoStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alsania.pause_play".equals(action)) {
                pausePlayback();
            } else if ("com.alsania.stop_play".equals(action)) {
                stopPlayback();
            } else if ("com.alsania.reset_play_state".equals(action)) {
                resetPlayState();
            }
        }
    }

    /**
     * Clears this screen's play state without stopping the shared player, and only while isPaused
     * is set.
     */
    private void resetPlayState() {
        if (isPaused) {
            handler.removeMessages(100);
            isPlaying = false;
            isPrepared = false;
            seekBar.setProgress(0);
            playIcon.setSelected(false);
            playingIndex = -1;
        }
    }

    public void refreshAudio() {
        // Shows the player row when the current photo has audio, a note, or both. The play button
        // and seek bar appear only with audio, and the note row only with a note.
        if (photoList == null) {
            Utils.showToast("图片信息已失效，请重新进入");
            finish();
        }
        if (photoList.size() <= currentIndex)
            return;
        PhotoInfo photo = photoList.get(currentIndex);
        if (TextUtils.isEmpty(photo.getAudio_url()) && TextUtils.isEmpty(photo.getNote()))
            playerLayout.setVisibility(View.GONE);
        else {
            playButton.setEnabled(true);
            playerLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(photo.getAudio_url())) {
                playButton.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(photo.getNote())) {
                ((View) noteView.getParent()).setVisibility(View.VISIBLE);
                noteView.setText(photo.getNote());
            } else {
                ((View) noteView.getParent()).setVisibility(View.GONE);
            }
            // Example: duration 15 shows 15" and sets the seek-bar maximum to 15000, the
            // millisecond scale the handler poll writes.
            durationView.setText(photo.getDuration() + "\"");
            seekBar.setProgress(0);
            seekBar.setMax(photo.getDuration() * 1000);
            playIcon.setVisibility(View.VISIBLE);
            playProgress.setVisibility(View.GONE);
            // Another page's audio leaves this page stopped. This page's audio shows the spinner
            // until prepared, then shows selection from the player's state.
            if (playingIndex != currentIndex) {
                isPlaying = false;
                playIcon.setSelected(false);
            } else {
                isPlaying = true;
                if (isPrepared) {
                    if (audioPlayer.isPlaying()) {
                        playIcon.setSelected(true);
                    } else {
                        playIcon.setSelected(false);
                    }
                } else {
                    playIcon.setVisibility(View.GONE);
                    playProgress.setVisibility(View.VISIBLE);
                    playButton.setEnabled(false);
                }
            }
        }
    }

    public void refreshCounts() {
        // Skips when currentIndex is outside the list. A count of 0 hides its label instead of
        // showing 0.
        if (photoList.size() <= currentIndex)
            return;
        currentPhoto = photoList.get(currentIndex);
        int praiseNum = currentPhoto.getPraiseNum();
        int commentNum = currentPhoto.getCommentNum();
        if (praiseNum > 0) {
            praiseNumView.setVisibility(View.VISIBLE);
            praiseNumView.setText(String.valueOf(praiseNum));
        } else {
            praiseNumView.setVisibility(View.GONE);
        }
        if (commentNum > 0) {
            commentNumView.setVisibility(View.VISIBLE);
            commentNumView.setText(String.valueOf(commentNum));
        } else {
            commentNumView.setVisibility(View.GONE);
        }
    }

    private void requestDownload() {
        // The requester is created on first use and kept, because onRequestPermissionsResult
        // forwards results to it. A denied permission shows a dialog and downloads nothing.
        if (permissionRequester == null)
            permissionRequester = new PermissionRequest(this);
        permissionRequester.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                downloadPhoto();
            }

            @Override
            public void onPermissionDenied(String p) {
                new PermissionDialogs(PhotoScrollActivity.this).showPermissionDeniedDialog(p);
            }
        });
    }

    @Override
    public void onPrepared() {
        // isPlaying is set only when the prepared track belongs to the page on screen. The button
        // and icon come back either way.
        if (playingIndex == currentIndex)
            isPlaying = true;
        isPrepared = true;
        playButton.setEnabled(true);
        playProgress.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        // Unless isPaused is set, playback starts with resume() and the seek-bar poll begins at
        // once.
        if (!isPaused) {
            audioPlayer.resume();
            if (playingIndex == currentIndex)
                playIcon.setSelected(true);
            Message msg = handler.obtainMessage();
            msg.what = 100;
            msg.arg1 = audioPlayer.getPosition();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result goes to the requester created in requestDownload, which calls back
        // onPermissionGranted or onPermissionDenied.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCompletion() {
        // At the end of a track the state goes back to stopped, so the next tap starts it again
        // from the beginning.
        isPlaying = false;
        seekBar.setProgress(0);
        handler.removeMessages(100);
        playIcon.setSelected(false);
        playingIndex = -1;
    }

    @Override
    public void onError(Exception e) {
        // Only logs the error; the play state is left as it was.
        FileLogger.logWarn("onPlayError", e.getMessage());
    }

    @Override
    public void addTask(TaskParams taskParams, Context context) {
        super.addTask(taskParams, context);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
