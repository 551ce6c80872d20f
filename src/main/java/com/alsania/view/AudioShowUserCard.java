/*
 * Shows a bottom-sheet profile card for a user in an audio room and sends the card's buttons
 * either to the room activity or to room-operation requests on the server. showUser records the
 * target, room and anchor ids, and fetchProfile then runs one GET at a time. The parsed result
 * goes through handleProfileResult to showProfileDialog, which inflates the anonymous or the full
 * layout in createDialogView and fills it through showMedals, setClothLayout and bindUserInfo. The
 * view fields are bound again on every inflate and onClick reads them, so they always point at the
 * newest card. setRoomType must be called before showUser, because roomType decides which stat
 * rows are shown. Block, block-device and nickname-reset actions first ask for confirmation
 * through DialogManager and then POST to signed URLs.
 */
package com.alsania.view;

import java.util.Locale;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetRoomProfileParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PostRoomTagParser;
import com.alsania.domain.YJUserInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ImageDragActivity;
import com.alsania.ui.MedalMoreActivitys;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.pk.ImageLoader2;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioShowUserCard implements View.OnClickListener {

    /** What the room listens to on a user's card (the room keeps one; the card tells it nothing yet). */
    public interface UserCardListener {
    }

    private AudioShowActivity activity;
    /**
     * The profile dialog that is showing now, or the last one shown; it is replaced on each
     * showProfileDialog and checked with isShowing before it is dismissed or updated.
     */
    private DialogHelper dialog;
    private Context context;
    /**
     * The view inflated most recently by createDialogView; every view field below is looked up
     * inside it.
     */
    private View dialogView;
    /**
     * The user shown on the card; bindUserInfo sets it, and onClick and the request methods read
     * it for uid, nickname and avatar.
     */
    private YJUserInfo userInfo;
    /**
     * Set by showUser. It is the id used in the profile URL, in follow changes, in chats and when
     * opening the card page.
     */
    private int targetUid;
    /**
     * The room anchor's uid, or 0 when the activity has no anchorBean; comparing it with targetUid
     * turns the anchor-only controls on or off.
     */
    private int anchorUid;
    private int roomId;
    private LinearLayout guardLayout;
    private LinearLayout wardLayout;
    private LinearLayout consumeLayout;
    private LinearLayout achieveLayout;
    private LinearLayout otherCardLayout;
    private TextView myCardIdText;
    private ImageView avatarImage;
    private ImageView levelImage;
    private ImageView sexImage;
    private SVGAImageView avatarFrameImage;
    private TextView introText;
    private TextView nicknameText;
    private TextView uidText;
    private TextView addressText;
    private TextView wardsText;
    private TextView managersText;
    private TextView followersText;
    private TextView followingsText;
    private TextView wealthText;
    private TextView beautyRankText;
    private TextView reportButton;
    private TextView blockButton;
    private TextView followButton;
    private TextView resetNicknameButton;
    private TextView blockDeviceButton;
    /**
     * The logged-in user's id, read once in the constructor; bindUserInfo and createDialogView
     * compare it with the shown uid to choose the self or other controls.
     */
    private int selfUid;

    private LinearLayout medalLayout;
    /**
     * Ids of the five medal slots in the full layout; medalImages is filled from them index by
     * index, so the two arrays must keep the same length and order.
     */
    private int[] medalIconIds = {R.id.iv_auction_medal1, R.id.iv_auction_medal2, R.id.iv_auction_medal3,
            R.id.iv_auction_medal4, R.id.iv_auction_medal5};
    /**
     * Bound only when the full layout is inflated; showMedals reads it, so it assumes
     * createDialogView has already run for a non-anonymous user.
     */
    private ImageView[] medalImages = new ImageView[medalIconIds.length];
    private ImageView clothImage;
    private ImageView clothLightImage;
    private RelativeLayout clothLayout;
    private RelativeLayout userInfoLayout;
    /**
     * The cloth glow animation that is running, if any; stopClothAnimation stops it and sets it to
     * null when the dialog closes.
     */
    private AnimationDrawable clothAnimation;
    private LinearLayout addressIdLayout;
    private LinearLayout addressOtherLayout;
    private LinearLayout idOtherLayout;

    /**
     * Stays true from the moment the profile GET is sent until its callback, so repeated showUser
     * calls in that window send no second request.
     */
    private boolean loadingProfile;

    /**
     * A value of 2 shows the guard and ward rows and hides the consume and achieve rows; any other
     * value does the reverse.
     */
    private int roomType;

    /**
     * Read once at construction; the block requests read the login info again for themselves and
     * do not use this field.
     */
    public LoginResultInfo loginInfo;

    public AudioShowUserCard(Context context, AudioShowActivity activity) {
        this.context = context;
        this.activity = activity;
        // The login info must exist here, because its user id is read straight away to set
        // selfUid.
        loginInfo = AppPrefs.getLoginInfo(activity);
        selfUid = loginInfo.getUserId();
    }

    /**
     * Blocks the shown user for five years.
     */
    private void sendBlockRequest(String reason) {
        // The room id fills the path of a signed room-operation URL; the shown user's uid is sent
        // in the form body, not in the path.
        String url = BaseHttpRequest.buildSignedUrl(String.format("v2/yrooms/%s/op/block", activity.getRoomId()), 1);
        PostRoomTagParser parser = new PostRoomTagParser();
        RequestParams params = new RequestParams();

        LoginResultInfo loginInfo = AppPrefs.getLoginInfo(activity);

        // The due time is an epoch time in seconds: now plus 365*5*24*3600 = 157,680,000 seconds.
        // The trailing L makes the last multiplication run in long.
        long dueTime = System.currentTimeMillis() / 1000 + 365 * 5 * 24 * 3600L;
        params.putInt("uid", userInfo.uid);
        params.putString("operator", loginInfo.getUserName());
        params.putLong("dueTime", dueTime);
        // The reason text comes from the block_text resource, filled with the operator's show id
        // and the reason typed in the input dialog.
        params.putString("reason", String.format(activity.getString(com.drameren.ui.R.string.block_text), loginInfo.getShowid(), reason));
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest mBaseHttpRequest, Object entry) {
            }
        });
    }

    /**
     * Sends the shown user's uid and a formatted reason to the room's blockDevice operation;
     * unlike sendBlockRequest, it sends no operator and no due time.
     */
    private void sendBlockDeviceRequest(String reason) {
        String url = BaseHttpRequest.buildSignedUrl(String.format("v2/yrooms/%s/op/blockDevice", activity.getRoomId()), 1);
        PostRoomTagParser parser = new PostRoomTagParser();
        RequestParams params = new RequestParams();

        LoginResultInfo loginInfo = AppPrefs.getLoginInfo(activity);

        params.putInt("uid", userInfo.uid);
        params.putString("reason", String.format(activity.getString(com.drameren.ui.R.string.block_text), loginInfo.getShowid(), reason));
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest mBaseHttpRequest, Object entry) {
            }
        });
    }

    /**
     * Puts the given id on the system clipboard as plain text under the label "text" and then
     * shows a confirmation toast.
     */
    private void copyToClipboard(String idString) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", idString));
        Utils.showToast("已复制ID");
    }

    /**
     * 举报/设置
     */
    private void showReportDialog() {
        // Uses its own DialogHelper, so the profile dialog kept in the field is not replaced. The
        // role dialog gets the room type, the shown user's role, the room id and the user, and
        // sits at the bottom at full width.
        DialogHelper dialog = new DialogHelper();
        RoleManageDialog reportDialog = new RoleManageDialog(context, activity, dialog, roomType, userInfo.role, roomId, userInfo);
        dialog.showDialog(context, reportDialog.createView(), 1.0f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Starts loading the profile of targetUid in the current room; the response comes back through
     * onProfileLoaded.
     */
    private void fetchProfile() {
        if (loadingProfile)
            return;
        loadingProfile = true;
        // Locale.US keeps the %d digits in ASCII on every device locale. For example, room 88 and
        // user 1001 give the path v2/yrooms/88/user/1001.
        String url = BaseHttpRequest.buildSignedUrl(String.format(Locale.US, "v2/yrooms/%d/user/%d", activity.getRoomId(), targetUid), 1);
        GetRoomProfileParser parser = new GetRoomProfileParser();
        new BaseHttpRequest(url, null, parser, context).getRequest((mBaseHttpRequest, resultMap) -> onProfileLoaded(mBaseHttpRequest, resultMap));
    }

    /**
     * Reads the parsed map, in which a status code of 0 means success. On success it takes the
     * user info, the medal URL list and the cloth URL under "CLOTHES" and opens the dialog.
     */
    private void handleProfileResult(HashMap<Object, Object> resultMap) {
        do {
            if (null == resultMap)
                return;
            // Any non-zero status code stops here and shows the server's message, so no dialog
            // opens when a request fails.
            int resultCode = (Integer) resultMap.get(ServerApi.statusCodeKey);
            String msg = (String) resultMap.get(ServerApi.messageKey);

            if ((resultCode != 0)) {
                Utils.showServerMessage(msg);
                return;
            }

            YJUserInfo userInfo = (YJUserInfo) resultMap.get("userInfo");

            @SuppressWarnings("unchecked")
            ArrayList<String> medals = (ArrayList<String>) resultMap.get("medals");

            String clothUrl = (String) resultMap.get("CLOTHES");

            // A successful response that has no user info also opens nothing; medals and clothUrl
            // may be null and are handled further down.
            if (userInfo != null) {
                showProfileDialog(userInfo, medals, clothUrl);
            }

        } while (false);
    }

    /**
     * Fills the five slots in order from the medal URL list. Extra URLs past five are ignored, and
     * a null list leaves every slot empty.
     */
    private void showMedals(ArrayList<String> medals) {
        for (int i = 0; i < medalImages.length; i++) {
            if (medals != null && i < medals.size()) {
                medalImages[i].setVisibility(View.VISIBLE);
                ImageLoader2.loadImageCircleFromView(medals.get(i), medalImages[i]);
                continue;
            }

            // INVISIBLE rather than GONE keeps the empty slots' space, so the filled medals stay
            // in their fixed places.
            medalImages[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the loading flag before parsing, so a later showUser can send a new request even when
     * this response was an error.
     */
    private void onProfileLoaded(BaseHttpRequest request, Object result) {
        loadingProfile = false;
        handleProfileResult((HashMap<Object, Object>) result);
    }

    /**
     * Resets the shown user's nickname.
     */
    private void sendResetNicknameRequest() {
        // Sends only the shown user's uid to the room's nickname operation.
        String url = BaseHttpRequest.buildSignedUrl(String.format("v2/yrooms/%s/op/nickname", activity.getRoomId()), 1);
        PostRoomTagParser parser = new PostRoomTagParser();
        RequestParams params = new RequestParams();

        params.putInt("uid", userInfo.uid);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest mBaseHttpRequest, Object entry) {
            }
        });
    }

    /**
     * Writes the user's data into the views that createDialogView has just bound. For an anonymous
     * user it stops after the avatar, the nickname and the report button, because the anonymous
     * layout leaves the other fields unbound.
     */
    private void bindUserInfo(YJUserInfo userInfo) {

        // The field is set before the null check, so a null user also clears it, and onClick then
        // returns early for most buttons.
        this.userInfo = userInfo;
        if (null == userInfo) {
            return;
        }

        ImageLoader2.loadImageCircleFromView(userInfo.getAvatar(), avatarImage);
        if (!TextUtils.isEmpty(userInfo.getAvatarFrame())) {
            ImageLoader2.loadSvgaDrawable(activity, userInfo.getAvatarFrame(), avatarFrameImage);
        }

        nicknameText.setText(this.userInfo.getNickname());

        // The report button is shown only on other users' cards, not on your own.
        if (selfUid != this.userInfo.uid) { // other
            reportButton.setVisibility(View.VISIBLE);
        } else { // self
            reportButton.setVisibility(View.GONE);
        }

        if (this.userInfo.isAnonymousUser()) {
            return;
        }

        // The follow button is hidden here on every non-anonymous card; its background is still
        // set below from relation.
        followButton.setVisibility(View.GONE);
        uidText.setText("" + this.userInfo.getShowid());
        // For example, roomType 2 shows the guard and ward rows, while type 0 shows the consume
        // and achieve rows.
        if (roomType == 2) {
            guardLayout.setVisibility(View.VISIBLE);
            wardLayout.setVisibility(View.VISIBLE);
            consumeLayout.setVisibility(View.GONE);
            achieveLayout.setVisibility(View.GONE);
        } else {
            guardLayout.setVisibility(View.GONE);
            wardLayout.setVisibility(View.GONE);
            consumeLayout.setVisibility(View.VISIBLE);
            achieveLayout.setVisibility(View.VISIBLE);
        }
        // This runs after createDialogView's anchor, self and other choice and sets the same two
        // views again, so the choice made here is what shows. On your own card in room type 2,
        // both views are hidden.
        if (selfUid != this.userInfo.uid) { // other
            myCardIdText.setVisibility(View.GONE);
            otherCardLayout.setVisibility(View.VISIBLE);
        } else { // self
            followButton.setVisibility(View.GONE);
            if (roomType == 2) {
                myCardIdText.setVisibility(View.GONE);
                otherCardLayout.setVisibility(View.GONE);
            } else {
                myCardIdText.setVisibility(View.VISIBLE);
                otherCardLayout.setVisibility(View.GONE);
            }
        }

        // The anchor's level icon loads straight into the view. Other users go through
        // LevelImageListener, which resizes the view to fit the icon.
        if (targetUid == anchorUid) {
            ImageLoader2.loadImageFromView(userInfo.getLevelUrl(), levelImage);
        } else {
            ImageLoader.getInstance(context).displayImage(Utils.getImageUrl(userInfo.getLevelUrl()), levelImage,
                    new LevelImageListener(levelImage));
        }
        if (TextUtils.isEmpty(this.userInfo.getIntro())) {
            introText.setVisibility(View.GONE);
        } else {
            introText.setVisibility(View.VISIBLE);
            introText.setText(this.userInfo.getIntro());
        }
        // An empty province or the code "0" falls back to a fixed default place name; any other
        // code is mapped through Utils.getProvinceName.
        if (TextUtils.isEmpty(userInfo.getProvince()) || userInfo.getProvince().equals("0")) {
            addressText.setText("星河小镇");
        } else {
            addressText.setText(Utils.getProvinceName(userInfo.getProvince()));
        }
        // show follow status
        if (userInfo.relation != 0 && userInfo.relation != 1) {
            // Relation values 0 and 1 count as not following and any other value counts as
            // following; the same split decides the follow action in onClick.
            followButton.setBackgroundResource(com.drameren.ui.R.drawable.usercard_focused_on_new);
        } else {
            followButton.setBackgroundResource(com.drameren.ui.R.drawable.usercard_no_focus_on_new);
        }
        // Only gender 1 gets the male badge; every other value, unknown ones included, gets the
        // female badge.
        if (userInfo.getGender() == 1) {
            sexImage.setBackgroundResource(com.drameren.ui.R.drawable.male_age);
        } else {
            sexImage.setBackgroundResource(com.drameren.ui.R.drawable.female_age);
        }
        // Each count is shortened by setCountText before it is shown.
        setCountText(followingsText, userInfo.getFollowings());
        setCountText(followersText, userInfo.getFollowers());
        setCountText(managersText, userInfo.getManagers());
        setCountText(wardsText, userInfo.getWards());
        setCountText(wealthText, userInfo.getWealthValue());
        setCountText(beautyRankText, userInfo.getOldRankBeauty());
    }

    /** Told of what the user does on the card; the room keeps one. */
    private class LevelImageListener implements ImageLoader.ImageListener {

        /**
         * The level view to fill; its layout params are read once in the constructor and then
         * changed in place when the image arrives.
         */
        private ImageView iv;
        private LinearLayout.LayoutParams layoutParams;

        /**
         * The view must sit in a LinearLayout, or the cast of its layout params fails here.
         */
        public LevelImageListener(ImageView iv) {
            this.iv = iv;
            this.layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
            // Returns when no bitmap is ready yet, so the view keeps its old size until a real
            // image comes.
            if (imageContainer == null || imageContainer.getBitmap() == null) {
                return;
            }

            // scale the level icon to 15dp high, keeping its aspect ratio
            layoutParams.height = DensityUtils.dpToPx(activity, 15);
            // The width keeps the bitmap's aspect ratio at a height of 15 and uses integer
            // division. For example, a 60x20 bitmap gives 60*15/20 = 45, and 50x30 gives 750/30 =
            // 25; both are then converted from dp to px.
            layoutParams.width = DensityUtils.dpToPx(activity, imageContainer.getBitmap().getWidth() * 15 / imageContainer.getBitmap().getHeight());
            iv.setLayoutParams(layoutParams);
            iv.setImageBitmap(imageContainer.getBitmap());
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    }

    /**
     * Shortens a count for display. Values up to 9999 appear as they are. Below 100000 the value
     * is shown in units of 10,000 with one decimal. Below 99999999 it is shown in whole units of
     * 10,000, and above that in whole units of 100,000,000.
     */
    private void setCountText(TextView tv, long count) {
        if (count <= 9999) {
            tv.setText(count + "");
        } else if (count < 100000) {
            // 1个小数点 四舍五入
            float result = count / 10000f;
            // Rounds to one decimal: 12345 gives 1.2345, then round(12.345) = 12, so 1.2. 99999
            // gives round(99.999) = 100, so 10.0.
            result = Math.round(result * 10) / 10f;
            tv.setText(result + "万");
        } else if (count < 100000000 - 1) {
            count /= 10000L;
            tv.setText(count + "万");
        } else {
            // Also integer division, so 150000000 shows as 1.
            count /= 100000000L;
            tv.setText(count + "亿");
        }
    }

    /**
     * Moves the user-info block for the cloth image. With a cloth URL the texts are aligned left,
     * with room kept on the right; without one they are centered and the cloth area is hidden. It
     * relies on params freshly inflated by createDialogView, because addRule adds rules without
     * clearing earlier ones.
     */
    private void setClothLayout(String clothUrl) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userInfoLayout.getLayoutParams();
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) nicknameText.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) addressOtherLayout.getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) idOtherLayout.getLayoutParams();
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) medalLayout.getLayoutParams();

        if (!TextUtils.isEmpty(clothUrl)) {
            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) addressIdLayout.getLayoutParams();
            params5.gravity = Gravity.LEFT;
            // The 120dp right margin leaves space for the cloth image shown on the right.
            params.rightMargin = DensityUtils.dpToPx(120);
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            clothLayout.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageFromView(clothUrl, clothImage);
            // The drawable of clothLightImage must be an AnimationDrawable, or this cast fails; it
            // is kept so stopClothAnimation can stop it on dismiss.
            clothAnimation = (AnimationDrawable) clothLightImage.getDrawable();
            clothAnimation.start();
        } else {//无服装
            // Without a cloth, a 20dp right margin is used and the four blocks are centered.
            params.rightMargin = DensityUtils.dpToPx(20);
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
            clothLayout.setVisibility(View.GONE);
        }

        // Applies the changed params back to each view so the new margins and rules take effect.
        userInfoLayout.setLayoutParams(params);
        nicknameText.setLayoutParams(params1);
        addressOtherLayout.setLayoutParams(params2);
        idOtherLayout.setLayoutParams(params3);
        medalLayout.setLayoutParams(params4);
    }

    /**
     * Opens a new profile dialog for the loaded user, closing any earlier one first.
     */
    private void showProfileDialog(YJUserInfo userInfo, ArrayList<String> medals, String clothUrl) {
        // A finishing activity gets no new dialog window.
        if (activity.isFinishing())
            return;
        // Dismissing the earlier dialog first means only one card is on screen when profiles
        // arrive back to back.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A bottom sheet at full width with its height wrapped to the content.
        dialog = new DialogHelper();
        dialog.showDialog(activity,
                createDialogView(userInfo, medals, clothUrl), 1.0f, Gravity.BOTTOM,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0);
        // On every dismiss, the cloth animation and the SVGA avatar frame are stopped so they do
        // not keep running after the card closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopClothAnimation();
                ImageLoader2.stopSvga(avatarFrameImage);
            }
        });
    }

    /**
     * Writes a new relation into the shown user and sets the follow button's background; it does
     * nothing when no dialog is showing. Relation values 0 and 1 count as not following.
     */
    public void updateRelation(int relationship) {
        if (dialog != null && dialog.isShowing()) {
            userInfo.relation = relationship;
            if (relationship != 0 && relationship != 1) {
                followButton.setBackgroundResource(com.drameren.ui.R.drawable.usercard_focused_on);
            } else {
                followButton.setBackgroundResource(com.drameren.ui.R.drawable.usercard_no_focus_on);
            }
        }

    }

    /**
     * Closes the profile dialog if it is showing; otherwise it does nothing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Inflates the layout that fits the user and binds every field that onClick and bindUserInfo
     * use. It then fills the medals and the cloth only for non-anonymous users, and ends with
     * bindUserInfo.
     */
    public View createDialogView(YJUserInfo userInfo, ArrayList<String> medals, String clothUrl) {
        // The anonymous layout is chosen here, and the check at the non-anonymous block below must
        // match it, because only the full layout has the views bound there.
        if (userInfo.isAnonymousUser()) {
            dialogView = View.inflate(context, com.drameren.ui.R.layout.show_auction_profile_anonymous_dialog, null);
        } else {
            dialogView = View.inflate(context, com.drameren.ui.R.layout.show_auction_profile_dialog, null);
        }
        avatarImage = (ImageView) dialogView.findViewById(R.id.iv_auction_profile_avatar);
        avatarFrameImage = dialogView.findViewById(R.id.svga_anchor_rank_img_mask);
        reportButton = (TextView) dialogView.findViewById(R.id.iv_auction_profile_report);
        blockButton = (TextView) dialogView.findViewById(R.id.tv_block);
        resetNicknameButton = (TextView) dialogView.findViewById(R.id.tv_reset_nickname);
        blockDeviceButton = (TextView) dialogView.findViewById(R.id.tv_block_device);
        nicknameText = (TextView) dialogView.findViewById(R.id.iv_auction_profile_nickname);
        // Report is wired for both layouts; the admin buttons found above are wired when the layout
        // has them.
        reportButton.setOnClickListener(this); // anonymous card has report, but no other buttons
        // Block, reset-nickname and block-device buttons may be missing from the inflated layout,
        // so each is wired only when findViewById found it.
        if (blockButton != null) {
            blockButton.setOnClickListener(this);
        }
        if (resetNicknameButton != null) {
            resetNicknameButton.setOnClickListener(this);
        }
        if (blockDeviceButton != null) {
            blockDeviceButton.setOnClickListener(this);
        }

        // All the views below exist only in the full layout; for an anonymous user these fields
        // keep whatever earlier cards left in them.
        if (!userInfo.isAnonymousUser()) {
            sexImage = (ImageView) dialogView.findViewById(R.id.iv_auction_profile_sex);
            followButton = (TextView) dialogView.findViewById(R.id.tv_guanzhu);

            levelImage = (ImageView) dialogView.findViewById(R.id.iv_auction_profile_level);
            uidText = (TextView) dialogView.findViewById(R.id.tv_profile_uid);
            clothImage = (ImageView) dialogView.findViewById(R.id.iv_cloth);
            clothLightImage = (ImageView) dialogView.findViewById(R.id.iv_cloth_light);
            userInfoLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_user_info);
            addressIdLayout = dialogView.findViewById(R.id.ll_address_id);
            addressOtherLayout = dialogView.findViewById(R.id.ll_address_other);
            idOtherLayout = dialogView.findViewById(R.id.ll_id_other);
            medalLayout = (LinearLayout) dialogView.findViewById(R.id.ll_auction_profile_medal);
            clothLayout = dialogView.findViewById(R.id.rl_cloth);
            addressText = (TextView) dialogView.findViewById(R.id.tv_auction_profile_address);
            guardLayout = (LinearLayout) dialogView.findViewById(R.id.ll_guard);
            wardLayout = (LinearLayout) dialogView.findViewById(R.id.ll_ward);
            consumeLayout = (LinearLayout) dialogView.findViewById(R.id.ll_consume);
            achieveLayout = (LinearLayout) dialogView.findViewById(R.id.ll_achieve);
            otherCardLayout = (LinearLayout) dialogView.findViewById(R.id.ll_othercard);
            myCardIdText = (TextView) dialogView.findViewById(R.id.tv_mycard_id);
            introText = (TextView) dialogView.findViewById(R.id.tv_auction_profile_info);
            followersText = (TextView) dialogView.findViewById(R.id.tv_fans_num);
            followingsText = (TextView) dialogView.findViewById(R.id.tv_attention_num);
            wardsText = (TextView) dialogView.findViewById(R.id.tv_ward_num);
            managersText = (TextView) dialogView.findViewById(R.id.tv_roomguard_num);
            wealthText = (TextView) dialogView.findViewById(R.id.tv_consume_num);
            beautyRankText = (TextView) dialogView.findViewById(R.id.tv_achieve_num);
            // Binds the five medal slots in the same order as medalIconIds.
            for (int i = 0; i < medalIconIds.length; i++) {
                medalImages[i] = (ImageView) dialogView.findViewById(medalIconIds[i]);
            }

            // The anchor's card hides both the own-card id and the other-user controls. Your own
            // card shows the id, and anyone else's card shows the controls.
            if (targetUid == anchorUid) { // do not show any extra button for
                // anchor
                myCardIdText.setVisibility(View.GONE);
                otherCardLayout.setVisibility(View.GONE);
            } else {
                if (targetUid == selfUid) {
                    myCardIdText.setVisibility(View.VISIBLE);
                    otherCardLayout.setVisibility(View.GONE);
                } else {
                    myCardIdText.setVisibility(View.GONE);
                    otherCardLayout.setVisibility(View.VISIBLE);
                }
            }

            // gift button only on the anchor's card
            RelativeLayout sendGift = (RelativeLayout) dialogView.findViewById(R.id.rl_send_gift);
            // The gift area becomes visible only when the shown uid is the anchor, and only if the
            // layout has it.
            if (userInfo.uid == anchorUid && sendGift != null) {
                sendGift.setVisibility(View.VISIBLE);
            }

            // Every button in the full layout is sent to this class's onClick, which tells them
            // apart by view id.
            followButton.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
            dialogView.findViewById(R.id.tv_sixin).setOnClickListener(this);
            dialogView.findViewById(R.id.tv_huifu).setOnClickListener(this);
            dialogView.findViewById(R.id.tv_zhuye).setOnClickListener(this);
            dialogView.findViewById(R.id.tv_send_gift).setOnClickListener(this);
            medalLayout.setOnClickListener(this);
            myCardIdText.setOnClickListener(this);
            uidText.setOnClickListener(this);

            // The medals and the cloth are laid out before bindUserInfo, and both use the views
            // bound just above.
            showMedals(medals);
            setClothLayout(clothUrl);
        }

        // Runs for both layouts; it also sets the userInfo field that onClick reads later.
        bindUserInfo(userInfo);

        return dialogView;
    }

    /**
     * Dispatches the card's buttons by view id. A fast second click is dropped before anything
     * runs.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // Opens the full-size avatar viewer; nothing happens when there is no avatar URL.
            case R.id.iv_auction_profile_avatar:
                if (null == userInfo || TextUtils.isEmpty(userInfo.getAvatar()))
                    return;
                Intent intent = new Intent(activity, ImageDragActivity.class);
                intent.putExtra("url", userInfo.getAvatar());
                activity.startActivity(intent);
                break;
            case R.id.iv_auction_profile_report:
                if (null == userInfo) {
                    return;
                }
                showReportDialog();
                break;
            // Opens the medal list for the shown uid and then hides the room's popups.
            case R.id.ll_auction_profile_medal:
                if (null == userInfo || activity == null)
                    return;

                Intent intentYooul = new Intent();
                intentYooul.setClass(context, MedalMoreActivitys.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("id", userInfo.uid);
                intentYooul.putExtras(bundle2);
                activity.startActivity(intentYooul);
                activity.hidePopups();
                break;
            // The own-card id and the home-page button both open the card page for targetUid, for
            // a result with request code 100, and then close this dialog.
            case R.id.tv_mycard_id:
            case R.id.tv_zhuye:
                Intent intent1 = new Intent(activity, CardActivity.class);
                intent1.putExtra("id", targetUid);
                intent1.putExtra("pushOrPull", activity.isAnchor);
                // isAnchor is passed under "pushOrPull" so the card page knows the viewer's side.
                activity.startActivityForResult(intent1, 100);
                dialog.dismiss();
                break;
            // Copies the shown user's show id, not the uid, to the clipboard.
            case R.id.tv_profile_uid:
                if (null == userInfo || activity == null)
                    return;
                copyToClipboard("" + userInfo.getShowid());
                break;
            case R.id.tv_guanzhu:
                if (null == userInfo)
                    return;
                // Relation 0 or 1 sends action 1, and any other value sends action 2; the new
                // relation comes back through updateRelation.
                if (userInfo.relation == 0 || userInfo.relation == 1) {
                    activity.changeFollowState(1, targetUid);
                } else {
                    activity.changeFollowState(2, targetUid);
                }
                break;
            // Closes the card and opens the room's message input with the user's nickname, so the
            // reply can be typed.
            case R.id.tv_huifu:
                dialog.dismiss();
                // The Handler uses the click thread's looper, so the input opens 500 ms after the
                // dismiss on that same thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // userInfo is read when the runnable runs, not when the click happens.
                        activity.showInputMessage(userInfo.nickname);
                    }
                }, 500L);
                activity.hidePopups();
                break;
            // Starts a private chat with targetUid using the nickname and full avatar, then closes
            // the card and the popups.
            case R.id.tv_sixin:
                activity.startChatWithUser(targetUid, userInfo.nickname, userInfo.avatar);
                dialog.dismiss();
                activity.hidePopups();
                break;
            // Needs the activity's gift controller; with none, the click does nothing and the card
            // stays open.
            case R.id.tv_send_gift:
                if (null == userInfo || activity == null || activity.giftController == null)
                    return;
                dialog.dismiss();
                // The gift panel gets a small bean with uid, nickname, role and the thumbnail
                // avatar rather than the full avatar.
                UserBean bean = new UserBean();
                bean.setUid(userInfo.uid);
                bean.setNickname(userInfo.getNickname());
                bean.setRole(userInfo.role);
                bean.setAvatar(userInfo.thumbAvatar);
                activity.giftController.openGiftPanel(bean);
                activity.hidePopups();
                break;
            // Asks for a reason first; the block request goes out only when the input dialog is
            // confirmed, and cancelling sends nothing.
            case R.id.tv_block:
                if (null == userInfo) {
                    return;
                }
                DialogManager.getInstance().showInputDialog(activity, "封停", "", "", 0, "", 0, true,
                        new DialogManager.InputDialogListener() {

                            @Override
                            public void dismiss() {

                            }

                            @Override
                            public void onConfirm(String desc) {
                                // The typed text becomes the reason, and the input dialog is
                                // closed after the request is sent.
                                sendBlockRequest(desc);
                                DialogManager.getInstance().dismiss();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            // Same flow as block, but a confirmed reason goes to sendBlockDeviceRequest.
            case R.id.tv_block_device:
                if (null == userInfo) {
                    return;
                }
                DialogManager.getInstance().showInputDialog(activity, "封设备", "", "", 0, "", 0, true,
                        new DialogManager.InputDialogListener() {

                            @Override
                            public void dismiss() {

                            }

                            @Override
                            public void onConfirm(String desc) {
                                sendBlockDeviceRequest(desc);
                                DialogManager.getInstance().dismiss();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            // A confirmation with no input; only confirming sends the reset request.
            case R.id.tv_reset_nickname:
                if (null == userInfo) {
                    return;
                }
                DialogManager.getInstance().showConfirmDialog(activity, "重置昵称", "", "", 0, "", 0, true, new DialogManager.ConfirmDialogListener() {

                    @Override
                    public void dismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        sendResetNicknameRequest();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for opening a user's card. It records the target, reads the room id and anchor
     * uid from the activity at this moment, and starts the profile load.
     */
    public void showUser(int uid) {
        targetUid = uid;
        roomId = activity.getRoomId();
        // With no anchorBean the anchor uid is 0, so no real user is treated as the anchor.
        anchorUid = activity.anchorBean != null ? activity.anchorBean.getAnchor_uid() : 0;
        fetchProfile();
    }

    /**
     * Stops the cloth animation and clears it; calling it again, or with no cloth, does nothing.
     */
    public void stopClothAnimation() {
        if (clothAnimation != null) {
            clothAnimation.stop();
            clothAnimation = null;
        }
    }

    /**
     * Read when the card is built, so a new type only shows on the next card opened.
     */
    public void setRoomType(int type) {
        this.roomType = type;
    }
}
