/*
 * Builds the pre-broadcast setup panel: inflateView inflates the layout, wires the buttons to this
 * object's onClick, and registers an image callback with the hosting activity so a chosen avatar
 * file or URL shows both on the avatar changer's background and as a rounded thumbnail. onClick
 * dispatches by view id to starting the broadcast, sharing, opening the avatar changer or title
 * keyboard, pausing the push, or opening a quality dialog. Two mode buttons post RtcCommand events
 * on the EventBus instead. The started flag, set only by a successful start tap, stops onResume
 * from re-showing the layout. Most methods use views found by inflateView, so it must run first.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.ShareData;
import com.alsania.show.view.PublishQualityDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import app.share.ShareCallback;
import event.RtcCommand;
import app.share2.ShareHelper;
import app.common.AppPrefs;

import java.io.File;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开播信息设置面板
 */
public class StartLivePanel implements View.OnClickListener, AvatarCallback {
    private Context context;

    /**头像，分享按钮，标题，开始按钮*/
    private View rootView;

    /**是否点过开始按钮*/
    private boolean started = false;
    /**
     * The same object as context, kept with its concrete type to reach the activity's live, share
     * and avatar methods.
     */
    private AudioShowActivity activity;
    private RelativeLayout startLayout;
    private ImageView weiboView, qqView, qzoneView, wxFriendView, wxView;
    private ImageView avatarView;
    /**
     * Public so callers outside the panel can reach the changer; hidden until the avatar is
     * tapped.
     */
    public ChangeMasterAvatarView avatarChanger;
    private ImageView closeView;
    private EditText titleEdit;
    private ImageView titleEditView;
    private TextView startButton;
    private TextView beautyView;
    /**
     * Lets the activity hand back a picked avatar either as a local file or as a remote URL.
     */
    public interface ImageSourceCallback{
        void onImageFile(File file);
        void onImageUrl(String url);
    }

    public StartLivePanel(AudioShowActivity context){

        this.context = context;
        activity = context;
    }

    public View inflateView(){
         rootView = View.inflate(context, R.layout.yj_start_live_layout, null);
         startLayout = (RelativeLayout)rootView.findViewById(R.id.rl_live_start);
         avatarChanger = (ChangeMasterAvatarView)rootView.findViewById(R.id.rl_change_avatar);
         startButton = (TextView)rootView.findViewById(R.id.tv_start);
         beautyView  = (TextView)rootView.findViewById(R.id.tv_live_beauty);
         avatarView = (ImageView)rootView.findViewById(R.id.iv_avatar);
         closeView  = (ImageView)rootView.findViewById(R.id.iv_close);
         titleEdit = (EditText)rootView.findViewById(R.id.et_live_title);
         titleEditView  = (ImageView)rootView.findViewById(R.id.iv_live_title_edit);
         weiboView = (ImageView)rootView.findViewById(R.id.iv_start_live_share_weibo);
         qqView = (ImageView)rootView.findViewById(R.id.iv_start_live_share_qq);
         qzoneView = (ImageView)rootView.findViewById(R.id.iv_start_live_share_qzone);
         wxFriendView = (ImageView)rootView.findViewById(R.id.iv_start_live_share_wx_friend);
         wxView = (ImageView)rootView.findViewById(R.id.iv_start_live_share_wx);
         rootView.findViewById(R.id.tv_public_setting).setOnClickListener(this);
         titleEdit.setSelected(false);
         // The changer starts hidden and gets this panel as its AvatarCallback, so its close calls
         // onClose here.
         avatarChanger.setVisibility(View.GONE);
         avatarChanger.setup(activity,this);

         // Clearing the listener still leaves the root clickable, so taps on empty parts of the
         // panel are consumed there instead of passing to views behind it.
         rootView.setOnClickListener(null);
        startButton.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Returning false lets the EditText handle the touch as usual (focus, cursor); the
        // listener only hides the pencil icon.
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                titleEditView.setVisibility(View.GONE);
                return false;
            }
        });

        titleEditView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
        wxFriendView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        // A picked file is decoded once and the same bitmap feeds both views, the thumbnail
        // through Utils.toRoundBitmap.
        activity.setAudienceListener(new ImageSourceCallback() {
            @Override
            public void onImageFile(File imgFile) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
                avatarChanger.avatarBack.setImageBitmap(bitmap);
                avatarView.setImageBitmap(Utils.toRoundBitmap(bitmap, 0));
            }

            @Override
            public void onImageUrl(String url) {
                ImageLoader.getInstance(context).displayImage(url, avatarChanger.avatarBack);
                // The thumbnail load goes through AvatarImageListener so the bitmap is rounded
                // before display, unlike the background load.
                ImageLoader.getInstance(context).displayImage(url, avatarView, new AvatarImageListener(avatarView));
            }
        });

        // The two mode buttons post the same RtcCommand action, with true from the full-mode
        // button and false from the partial one.
        rootView.findViewById(R.id.tv_zhengti).setOnClickListener(v->selectFullMode(v));
        rootView.findViewById(R.id.tv_bufen).setOnClickListener(v->selectPartMode(v));
        return rootView;
    }

    private static void selectFullMode(View v) {
        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.CHANGE_TI_LIANG_MODE, true));
    }

    private static void selectPartMode(View v) {
        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.CHANGE_TI_LIANG_MODE, false));
    }

    /**
     * Rounds each loaded bitmap before setting it; load errors are ignored, leaving the previous
     * image in place.
     */
    private class AvatarImageListener implements ImageLoader.ImageListener{

        private ImageView imageView;

        public AvatarImageListener(ImageView imageView){
            this.imageView = imageView;
        }
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            imageView.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0));
        }
    }

    /**
     * Passes the activity's permission results on to the avatar changer; skipped when inflateView
     * has not yet created it.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(avatarChanger != null){
            avatarChanger.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
            // When Utils.isFastDoubleClick reports a rapid repeat, the tap is dropped for every
            // button handled here.
            if(Utils.isFastDoubleClick()){
                return;
            }

            switch (v.getId()){

                case R.id.tv_live_beauty:
                    // Only startLayout is hidden, not rootView, so showLayout can bring it back
                    // later.
                    hidePanel();

                    activity.pauseJinshanPush();

                break;
                case R.id.tv_start:
                    // Starting proceeds only when activity.isLocked is true; otherwise a toast
                    // says the camera is still initializing and the panel stays.
                    if(activity.isLocked){
                        started = true;
                        activity.startLive(titleEdit.getText().toString());
                        rootView.setVisibility(View.GONE);
                    }else {
                        Utils.showToast("正在初始化相机，请稍后");
                    }
                    // The keyboard is hidden in both branches, so a title being typed loses its
                    // keyboard even when the start is refused.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

                    case R.id.iv_avatar:
                        showAvatarChanger();
                break;

                    case R.id.iv_close:
                        activity.closeLive();
                break;

                // Each share button passes its own numeric type to shareLive: weibo 3, qq 1, qzone
                // 11, wx 2, wx friend 22.
                case R.id.iv_start_live_share_weibo:
                    shareLive(3);
                break;

                    case R.id.iv_start_live_share_qq:
                        shareLive(1);
                break;

                    case R.id.iv_start_live_share_qzone:
                        shareLive(11);
                break;

                    case R.id.iv_start_live_share_wx:
                        shareLive(2);
                break;

                    case R.id.iv_start_live_share_wx_friend:
                        shareLive(22);
                break;

                    case R.id.iv_live_title_edit:
                        showKeyboard(titleEdit);
                        titleEditView.setVisibility(View.GONE);
                break;

                    case R.id.et_live_title:
                        titleEditView.setVisibility(View.GONE);
                break;

                    case R.id.tv_public_setting:
                        // The dialog opens with the activity's current video quality value.
                        int stream = activity.getVideoQuality().getValue();
                        new PublishQualityDialog(context, stream).show();
                        break;

                default:
                break;
        }
    }

    /**
     * Brings the start layout back after the screen resumes, unless the broadcast has already
     * started.
     */
    public void onResume(){
        if(!started) {
            showLayout();
        }
    }

    public void showLayout(){
        // After a start rootView is GONE, so this does nothing; after hidePanel rootView stays
        // VISIBLE and the layout returns.
        if(rootView != null&&rootView.getVisibility()==View.VISIBLE){
            startLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks one random entry from the JSON array stored under AppPrefs.getMyLive; with 3 entries
     * nextInt(3) gives an index from 0 to 2. Returns null when the stored string is empty, the
     * array is empty or parsing fails.
     */
    private ShareData buildShareData(){
        ShareData shareData = null;
        Random random = new Random();
        String myLiveString = AppPrefs.getMyLive();
        if(!TextUtils.isEmpty(myLiveString)){
            try {
                JSONArray jsonArray = new JSONArray(myLiveString);
                // An empty stored array yields no share data, as nextInt needs a positive bound.
                if (jsonArray.length() == 0) {
                    return null;
                }
                JSONObject jsonObject = jsonArray.optJSONObject(random.nextInt(jsonArray.length()));
                shareData = new ShareData();
                shareData.content = jsonObject.optString("content");
                shareData.title = jsonObject.optString("title");
                // The {showid} placeholder becomes the user's show id and &source=<id> is
                // appended, so "...?id={showid}" with id 42 gives "...?id=42&source=42".
                shareData.url= jsonObject.optString("url").replace("{showid}",activity.loginInfo.getShowid()+"")+"&source="+ activity.loginInfo.getShowid();
                shareData.image = activity.loginInfo.getAvatar();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shareData;
    }
    private void shareLive(int type){

        // The share type is recorded on the activity before sharing starts.
        activity.currentPage = type;
        ShareHelper.shareWithData(type,100003 , activity, buildShareData(), new ShareCallback(activity, new ShareCallback.SuccessAction() {
            @Override
            public void onSuccess() {
                // A successful share is reported only when the activity is present and video is
                // disabled.
                if(null!=activity&&!activity.isVideoEnabled()) {
                    activity.reportShareResult();
                }
            }
        }));
    }

    /**
     * 显示编辑标题键盘
     * @param et 标题editText
     */
    private void showKeyboard(EditText et){
        // The field must be focusable and hold focus before showSoftInput, or the keyboard has
        // nothing to attach to.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) titleEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it open.
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hidePanel(){
        if(rootView != null){
            startLayout.setVisibility(View.GONE);
        }
    }

    private void showWithAnimation(){
        // Visibility is set right after the animation starts, so the view is shown while it slides
        // in.
        Animation topIn = AnimationUtils.loadAnimation(context, R.anim.bottom_enter);
        avatarChanger.setAnimation(topIn);
        topIn.start();
        avatarChanger.setVisibility(View.VISIBLE);
    }

    private void hideWithAnimation(){
        Animation topIn = AnimationUtils.loadAnimation(context, R.anim.bottom_exit);
        avatarChanger.setAnimation(topIn);
        topIn.start();
        // Unlike showLayout, the changer is set GONE at once, so the exit animation plays on a
        // view being hidden.
        avatarChanger.setVisibility(View.GONE);
    }

    /** The avatar changer was closed: it slides away and the start button comes back. */
    @Override
    public void onClose() {
        restoreStartButton();
    }

    public void showAvatarChanger(){
        hideKeyboard();
        // INVISIBLE keeps the start button's space in the layout while the changer covers it;
        // restoreStartButton reverses these steps.
        startButton.setVisibility(View.INVISIBLE);
        showWithAnimation();
    }
    public void restoreStartButton(){
        hideWithAnimation();
        startButton.setVisibility(View.VISIBLE);
    }
}
