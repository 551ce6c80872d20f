/*
 * Turns each parsed chat message into one row of a RecyclerView list, showing either the other
 * party's layout on the left or the user's own layout on the right, and inside it a voice, image,
 * video, card-style system or text bubble. convert resets the shared parts of a reused row,
 * reveals only the pieces the message needs, and wires their click and context-menu handlers.
 * Voice bubbles share one audio player and two looping animations, and the icon now playing is
 * tracked across calls. The add, prepend, replace, refresh and remove methods edit the message
 * list and send the matching notify call, while the attach and recycle hooks start and stop
 * animated avatar frames.
 */
package app.adapter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.bean.ImageCCDBean;
import com.alsania.domain.bean.MsgParser;
import com.alsania.domain.bean.SYSMessage;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ImageDragActivity;
import com.alsania.ui.notificationbox.VideoPlayActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import app.chat.ErrorMessages;
import app.common.AppPrefs;
import app.common.DateUtils;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.LoginPrefs;
import download.DownloadCallback;
import app.emoji.AssetEmojiBuilder;
import app.emoji.EmojiLoader;
import app.message.sound.SoundFileResolver;
import app.pk.ImageLoader2;
import app.text.RichTextBinder;
import media.AudioPlayer;
import media.FileUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Every row is inflated from the layout id given to the constructor and holds both the left and
 * the right layout, so convert must set the visibility of both sides on every bind.
 */
public class ChatMessageAdapter2 extends BaseQuickAdapter<MsgParser, BaseViewHolder> {

    /**
     * Login info is read once at construction, and the user ID and avatar below come from it, so a
     * later login change is not seen by this adapter.
     */
    private final LoginResultInfo loginInfo;

    /**
     * Own user ID, passed to the avatar click listener on right-hand rows so that tapping one's
     * own avatar opens the card screen for that ID.
     */
    private final int userId;

    /**
     * Own avatar URL, loaded into every right-hand row.
     */
    private final String avatarUrl;
    /**
     * Host activity: it starts the card, image and video screens, resolves strings, and is the
     * context for image and SVGA loads.
     */
    private final BaseActivity activity;

    /**
     * The list given to the constructor and to super; the edit methods below change it in place
     * and then call the matching notify method, and convert reads it to find each item's previous
     * neighbour.
     */
    private final List<MsgParser> messages;
    private final ImageLoader imageLoader;
    private final AudioManager audioManager;
    private final LayoutInflater inflater;
    private final LoginPrefs sharedConfig;

    /**
     * Each of these two is shared by every voice bubble on its side, so only one icon can show it
     * at a time; this is why playVoice resets the previous icon before starting the animation
     * elsewhere.
     */
    private final AnimationDrawable meVoiceAnimation;
    private final AnimationDrawable youVoiceAnimation;
    /**
     * Icon of the voice bubble now playing, with playingIsLeft telling which animation and still
     * frame belong to it; both are set only when playback starts and keep their values after it
     * ends.
     */
    private ImageView playingImage;
    private boolean playingIsLeft;

    /**
     * Builds spannables for message text that contains emoji, on both sides.
     */
    private final AssetEmojiBuilder textParser;
    /**
     * Largest side, in pixels, of image and video thumbnails in normal bubbles; it is set once in
     * the constructor.
     */
    private final int imageMaxSize;
    // 气泡提示间隔时长
    long showTimeGap = 15 * 60; // 显示气泡消息时间提示 单位：s
    /**
     * Animated avatar frame source that is stored as a tag on the SVGA views of AI rows and loaded
     * when the row is attached.
     */
    private final String aiAvatarFrame;

    /**
     * Set by each convert call to "1" for rows whose extra object is an ImageCCDBean of type 504,
     * and to "0" otherwise; the avatar listener made during that call copies it, and it is passed
     * on to the link helpers.
     */
    private String ccdFlag;


    /**
     * Reads the login data, builds the two voice animations and works out the thumbnail size
     * limit. Worked example for imageMaxSize: on a 1080 px wide screen where 30dp is 90 px, 1080 /
     * 2 - 90 = 450 px.
     */
    public ChatMessageAdapter2(BaseActivity context, int layoutResId, List<MsgParser> data) {
        super(layoutResId, data);
        loginInfo = AppPrefs.getLoginInfo(context);
        userId = loginInfo.getUserId();
        avatarUrl = loginInfo.getAvatar();

        this.activity = context;
        this.messages = data;
        imageLoader = ImageLoader.getInstance(activity);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        sharedConfig = LoginPrefs.getInstance();

        meVoiceAnimation = new AnimationDrawable();
        youVoiceAnimation = new AnimationDrawable();
        // Three frames of 300 ms each; setOneShot(false) below makes the sequence loop until stop
        // is called.
        meVoiceAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_one), 300);
        meVoiceAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_two), 300);
        meVoiceAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_three), 300);
        meVoiceAnimation.setOneShot(false);
        youVoiceAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_one), 300);
        youVoiceAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_two), 300);
        youVoiceAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_three), 300);
        youVoiceAnimation.setOneShot(false);

        textParser = new AssetEmojiBuilder();
        aiAvatarFrame = ResourceManager.getAIAvatarFrame();
        //聊天气泡中图片的最大尺寸 = 屏幕的宽度/2 - 头像宽度（30dp）
        imageMaxSize = Utils.getScreenWidth() / 2 - DensityUtils.dpToPx(30.0F);
    }

    /**
     * Fetches the voice file for a message and, on success, calls playVoice again, which then
     * finds the file on disk. Progress is ignored, and a failure shows a toast with the message
     * mapped from the error code.
     */
    private void downloadThenPlay(final MsgParser message, final boolean isLeft, final ImageView imageView) {
        SoundFileResolver.loadSound(message, new DownloadCallback() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onSuccess(Object result) {
                // Same message, side and icon as the first attempt, so the animation starts on the
                // icon the user tapped.
                playVoice(message, isLeft, imageView);
            }

            @Override
            public void onError(int code, String msg) {
                Utils.showToast(ErrorMessages.getErrorMessage(code, msg));
            }
        });
    }

    /**
     * Starts, switches or stops voice playback for a message. When something is already playing,
     * its icon is reset to the still third frame and the player is stopped; a tap on the same file
     * ends there, so a second tap works as stop. Otherwise an existing file starts playing with
     * the animation of its side, and a missing file is downloaded first.
     */
    private void playVoice(final MsgParser message, final boolean isLeft, final ImageView imageView) {
        // Local path derived from the message; it is compared with the player's current path to
        // spot a repeat tap on the same bubble.
        String soundPath = SoundFileResolver.resolvePath(message);
        if (AudioPlayer.getInstance().isPlaying()) {
            // playingImage is null before the first playback, so there is no icon to reset yet.
            if (playingImage != null) {
                if (playingIsLeft) {
                    if (youVoiceAnimation.isRunning()) {
                        youVoiceAnimation.stop();
                    }
                    playingImage.setImageResource(R.drawable.chat_you_auido_three);
                } else {
                    if (meVoiceAnimation.isRunning()) {
                        meVoiceAnimation.stop();
                    }
                    playingImage.setImageResource(R.drawable.chat_me_auido_three);
                }
            }
            AudioPlayer.getInstance().stop();
            // Stop runs before this compare, so a tap on the bubble that is playing only stops it,
            // while a tap on another bubble falls through and starts that one.
            if (TextUtils.equals(AudioPlayer.getInstance().getPath(), soundPath)) {
                return;
            }
        }
        if (FileUtils2.isRegularFile(soundPath)) {
            // Recorded before play so that the finish listener and the next call both reset the
            // right icon.
            playingImage = imageView;
            playingIsLeft = isLeft;
            // The playing and played flags live on the message's sound bean, not on the view, so
            // they follow the message through row reuse.
            message.getSoundMessageBean().setPlaying(true);
            message.getSoundMessageBean().setPlayed();
            if (isLeft) {
                // Each side owns one AnimationDrawable, so setting it here moves it away from any
                // icon that showed it before.
                imageView.setImageDrawable(youVoiceAnimation);
                youVoiceAnimation.start();
            } else {
                imageView.setImageDrawable(meVoiceAnimation);
                meVoiceAnimation.start();
            }

            AudioPlayer.getInstance().play(soundPath, new AudioPlayer.PlaybackListener() {
                @Override
                public void onPlaybackFinished(Boolean aBoolean) {
                    message.getSoundMessageBean().setPlaying(false);
                    if (isLeft) {
                        if (youVoiceAnimation.isRunning()) {
                            youVoiceAnimation.stop();
                        }
                        playingImage.setImageResource(R.drawable.chat_you_auido_three);
                    } else {
                        if (meVoiceAnimation.isRunning()) {
                            meVoiceAnimation.stop();
                        }
                        playingImage.setImageResource(R.drawable.chat_me_auido_three);
                    }
                }
            });
        } else {
            // The file is not on disk yet: the user is told, and downloadThenPlay calls back into
            // this method on success.
            Utils.showToast(activity.getString(R.string.voice_play_tip));
            downloadThenPlay(message, isLeft, imageView);
        }
    }

    /**
     * Click handler for avatars; it copies ccdFlag when built, so it keeps the value of the row
     * being bound even after convert runs for other rows.
     */
    private class AvatarClickListener implements View.OnClickListener {
        private int tag;
        private final String flag = ccdFlag;

        public AvatarClickListener(int id) {
            tag = id;
        }

        @Override
        public void onClick(View v) {
            // Only the two avatar view IDs react; any other view given this listener does nothing
            // on click.
            switch (v.getId()) {
                case R.id.iv_chat_me_avatar:
                case R.id.iv_chat_you_avatar:
                    openCardActivity(tag, flag);
                    break;
            }
        }
    }

    /**
     * Uses the ccdFlag left by the latest convert call rather than a value copied for a particular
     * row.
     */
    private void openCardActivity(int id) {
        openCardActivity(id, ccdFlag);
    }

    /**
     * Opens the card screen for a user ID with request code 100, unless flag is "1", the value
     * convert sets for type-504 rows. Example: a flag of "0" or null opens the screen, "1" returns
     * at once.
     */
    private void openCardActivity(int id, String flag) {
        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
            return;
        }
        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Appends a message at the end of the list. cacheTime starts at 0 and is replaced by the
     * timestamp of the message at index 0 when the list is not empty.
     */
    public void addMessage(MsgParser message) {
        long cacheTime = 0L;        // 最早消息的时间
        if (messages.size() > 0) {
            final MsgParser youReplyMessage = messages.get(0);
            cacheTime = youReplyMessage.getMessage().getTimestamp();
        }
        // 新消息的时间
        final long currentTime = message.getMessage().getTimestamp();
        // The time label is requested when the index-0 timestamp is more than showTimeGap (900 s)
        // later than the new one. Example: 10000 against 9000 gives 1000 > 900, so
        // setShowTime(true); on an empty list 0 minus a positive timestamp is negative and no
        // label is requested.
        if (cacheTime - currentTime > showTimeGap) {
            message.setShowTime(true);
        }
        messages.add(message);
        // After the add, the new row's position is the last index.
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * Inserts older messages at the top in their given order and notifies positions 0 to size - 1;
     * existing rows shift down by msgList.size().
     */
    public void prependMessages(List<MsgParser> msgList) {
        messages.addAll(0, msgList);
        notifyItemRangeInserted(0, msgList.size());
    }

    /**
     * Plain holder that is filled anew on every convert call; it is not kept on the row, so each
     * bind looks up all views again.
     */
    private class ViewHolder {
        TextView youracTipText;
        TextView chatTime;
        RelativeLayout youracLayout;
        ImageView uImage;
        SVGAImageView youracSvgaAvatar;
        TextView youNickClk;
        TextView youracText;
        TextView youracSendBtn;
        LinearLayout youracContentLayout;
        RelativeLayout youBitmapLayout;
        ImageView youracImageView;
        ImageView youBitmapImage;
        TextView youTimeText;
        TextView youAiTag;
        ImageView youPlayImage;
        ProgressBar youracProgress;
        ImageView youAudioIcon;
        LinearLayout giftLayout;
        ImageView giftUidImage;
        ImageView giftFuidImage;
        ImageView giftIdImage;
        TextView giftNumberTextView;
        TextView giftNicknameTextView;
        RelativeLayout prizeLayout;
        TextView prizeTextView;
        RelativeLayout meLayout;
        ImageView meLeftBitmapTxt;
        ImageView meRightBitmapTxt;
        TextView meAiTag;
        LinearLayout meTextContentLayout;
        LinearLayout meImageContentLayout;
        TextView meText;
        ImageView meLeftBitmap;
        ImageView meBitmapImage;
        TextView meBitmapTimeText;
        ImageView meBitmapPlayImage;
        ImageView meImage;
        SVGAImageView meSvgaAvatar;
        ImageView meVoicePlayImage;
        ProgressBar mePlayerProgress;
        LinearLayout showPlayLayout;
        LinearLayout icebreakingLayout;
        ImageView icebreakingAvatar;
        TextView messageTextView;
        Button thanksButton;
        RelativeLayout propguideLayout;
        ImageView chatFailureImage;
        ImageView mePlayFailureImage;
        ImageView meSendingStateTextView;
        ImageView meImgSendingImage;
        CardView cvImage;
        ImageView ivImage;
        ImageView ivImagePlay;
        TextView tvCardChat;
        LinearLayout decLayout;
        RelativeLayout rlDetail;
        TextView tvDetail;
        ImageView ivDetailBack;
        View viewline;
    }

    /**
     * Binds one row. The order matters: views are looked up, shared parts are hidden and click
     * listeners cleared, the video tags and ccdFlag are set, the time label is decided, and only
     * then does the left or right branch reveal what the message needs. A part not touched by the
     * chosen branch keeps its reset state.
     */
    @Override
    protected void convert(BaseViewHolder helper, MsgParser item) {
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.giftLayout = helper.getView(R.id.ll_gift);
        viewHolder.giftUidImage = helper.getView(R.id.iv_gift_uid);
        viewHolder.giftFuidImage = helper.getView(R.id.iv_gift_fuid);
        viewHolder.giftIdImage = helper.getView(R.id.iv_gift_id);
        viewHolder.giftNumberTextView = helper.getView(R.id.tv_gift_num);
        viewHolder.giftNicknameTextView = helper.getView(R.id.tv_gift_nickname);
        viewHolder.prizeLayout = helper.getView(R.id.rl_prize);
        viewHolder.prizeTextView = helper.getView(R.id.tv_prize);
        viewHolder.chatTime = helper.getView(R.id.tv_chat_time);
        viewHolder.youracLayout = helper.getView(R.id.ll_chat_you);
        viewHolder.uImage = helper.getView(R.id.iv_chat_you_avatar);
        viewHolder.youracSvgaAvatar = helper.getView(R.id.svga_you_avatar);
        viewHolder.youNickClk = helper.getView(R.id.tv_you_nickname);
        viewHolder.youracText = helper.getView(R.id.tv_chat_you_context);
        viewHolder.youracImageView = helper.getView(R.id.tv_chat_you_bitmap);
        viewHolder.youBitmapImage = helper.getView(R.id.iv_chat_you_bitmap);
        viewHolder.youTimeText = helper.getView(R.id.tv_chat_you_bitmap_time);
        viewHolder.youPlayImage = helper.getView(R.id.iv_chat_you_bitmap_play);
        viewHolder.youBitmapLayout = helper.getView(R.id.rl_chat_you_bitmap);
        viewHolder.youracSendBtn = helper.getView(R.id.btn_chat_you_send);
        viewHolder.youracContentLayout = helper.getView(R.id.ll_chat_linearLayout1);
        viewHolder.youracTipText = helper.getView(R.id.tv_chat_you_context_tips);
        viewHolder.youAudioIcon = helper.getView(R.id.im_chat_you_audio);
        viewHolder.youracProgress = helper.getView(R.id.im_chat_you_bar);
        viewHolder.youAiTag = helper.getView(R.id.tv_ai_you_tag);
        viewHolder.showPlayLayout = helper.getView(R.id.ll_chat_me_auido_player);
        viewHolder.meLayout = helper.getView(R.id.ll_chat_me);
        viewHolder.meTextContentLayout = helper.getView(R.id.fl_me_content_text);
        viewHolder.meImageContentLayout = helper.getView(R.id.fl_me_content_img);
        viewHolder.meLeftBitmapTxt = helper.getView(R.id.btn_chat_state_tv);
        viewHolder.meRightBitmapTxt = helper.getView(R.id.btn_chat_state_img);
        viewHolder.meSendingStateTextView = helper.getView(R.id.btn_chat_state_tv_sending);
        viewHolder.meImgSendingImage = helper.getView(R.id.btn_chat_state_img_sending);
        viewHolder.meVoicePlayImage = helper.getView(R.id.im_chat_me_audio);
        viewHolder.mePlayerProgress = helper.getView(R.id.im_chat_me_bar);
        viewHolder.meText = helper.getView(R.id.tv_chat_me_context);
        viewHolder.meLeftBitmap = helper.getView(R.id.tv_chat_me_bitmap);
        viewHolder.meBitmapImage = helper.getView(R.id.iv_chat_me_bitmap);
        viewHolder.meBitmapTimeText = helper.getView(R.id.tv_chat_me_bitmap_time);
        viewHolder.meBitmapPlayImage = helper.getView(R.id.iv_chat_me_bitmap_play);
        viewHolder.meImage = helper.getView(R.id.iv_chat_me_avatar);
        viewHolder.meSvgaAvatar = helper.getView(R.id.svga_me_avatar);
        viewHolder.meAiTag = helper.getView(R.id.tv_ai_me_tag);
        viewHolder.icebreakingLayout = helper.getView(R.id.ll_icebreaking);
        viewHolder.icebreakingAvatar = helper.getView(R.id.iv_icebreaking_avatar);
        viewHolder.messageTextView = helper.getView(R.id.tv_message);
        viewHolder.thanksButton = helper.getView(R.id.btn_thanks);
        viewHolder.propguideLayout = helper.getView(R.id.rl_propguide);
        viewHolder.chatFailureImage = helper.getView(R.id.iv_chat_state_failed);
        viewHolder.mePlayFailureImage = helper.getView(R.id.iv_message_state_failed);
        viewHolder.cvImage = helper.getView(R.id.cv_chat);
        viewHolder.ivImage = helper.getView(R.id.iv_cv_chat);
        viewHolder.ivImagePlay = helper.getView(R.id.iv_cv_chat_play);
        viewHolder.decLayout = helper.getView(R.id.ll_dec);
        viewHolder.tvCardChat = helper.getView(R.id.tv_cv_chat);
        viewHolder.rlDetail = helper.getView(R.id.rl_detail);
        viewHolder.tvDetail = helper.getView(R.id.tv_detail);
        viewHolder.ivDetailBack = helper.getView(R.id.iv_detail_back);
        viewHolder.viewline = helper.getView(R.id.view_line);
        // cardview图片的默认高度
        ViewGroup.LayoutParams layoutParams = viewHolder.ivImage.getLayoutParams();
        final int height = (Utils.getScreenWidth() - DensityUtils.dpToPx(38.0F)) * 50 / 100;
        layoutParams.height = height;//设置当前控件布局的高度
        viewHolder.ivImage.setLayoutParams(layoutParams);//将设置好的布局参数应用到控件中
        // Rows are reused, so every optional part is hidden here and each branch turns back on
        // only what it needs; without this a row would show leftovers from the message it
        // displayed before.
        viewHolder.icebreakingLayout.setVisibility(View.GONE);
        viewHolder.propguideLayout.setVisibility(View.GONE);
        viewHolder.mePlayerProgress.setVisibility(View.GONE);
        viewHolder.giftLayout.setVisibility(View.GONE);
        viewHolder.chatFailureImage.setVisibility(View.GONE);
        viewHolder.mePlayFailureImage.setVisibility(View.GONE);
        viewHolder.cvImage.setVisibility(View.GONE);
        viewHolder.decLayout.setVisibility(View.VISIBLE);
        viewHolder.ivImagePlay.setVisibility(View.GONE);
        viewHolder.tvDetail.setVisibility(View.GONE);
        viewHolder.ivDetailBack.setVisibility(View.GONE);
        viewHolder.viewline.setVisibility(View.GONE);
        // 清除item控件的点击事件
        viewHolder.uImage.setOnClickListener(null);
        viewHolder.youracSendBtn.setOnClickListener(null);
        viewHolder.thanksButton.setOnClickListener(null);
        viewHolder.meImage.setOnClickListener(null);
        viewHolder.youracImageView.setOnClickListener(null);
        viewHolder.youracContentLayout.setOnClickListener(null);
        viewHolder.meLeftBitmap.setOnClickListener(null);
        viewHolder.showPlayLayout.setOnClickListener(null);
        // A video's snapshot and address come back later: each callback checks that its row
        // still shows this message.
        viewHolder.youBitmapImage.setTag(R.id.iv_chat_you_bitmap, item);
        viewHolder.meBitmapImage.setTag(R.id.iv_chat_me_bitmap, item);
        // Reset for every row before the check, so a row never keeps "1" from the message bound
        // just before it.
        ccdFlag = "0";
        // Type 504 marks card-style content: the normal bubble is hidden and the card view is
        // shown in its place.
        if (item.getCcdObj() != null
                && item.getCcdObj() instanceof ImageCCDBean
                && ((ImageCCDBean) item.getCcdObj()).getType() == 504) {
            ccdFlag = "1";
        }
        if ("1".equals(ccdFlag)) {
            viewHolder.youracContentLayout.setVisibility(View.GONE);
            viewHolder.cvImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.youracContentLayout.setVisibility(View.VISIBLE);
            viewHolder.cvImage.setVisibility(View.GONE);
        }
        // item上时间显示
        if (messages.indexOf(item) == 0 || (item.getMessage().getTimestamp() - messages.get(messages.indexOf(item) - 1).getMessage().getTimestamp()) > 300) {
            // Reached for the first row, or when this message is more than 300 seconds after the
            // one before it in the list. Timestamps are in seconds, hence the * 1000 for Date.
            // Example: previous 1000, this 1400 gives 400 > 300, so the label shows the date as
            // yyyy-MM-dd HH:mm in the device's time zone.
            viewHolder.chatTime.setVisibility(View.VISIBLE);
            Date date = new Date(item.getMessage().getTimestamp() * 1000);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String strDate = simpleDateFormat.format(date);
            viewHolder.chatTime.setText(strDate);
        } else {
            viewHolder.chatTime.setVisibility(View.GONE);
        }
        // 判断显示左侧item右侧item
        if (item.isLeft()) {
            // do show left item
            viewHolder.youracLayout.setVisibility(View.VISIBLE);
            // Left row: the own side and the prize block are hidden, and the left sub-views that
            // the branches below may reveal are reset.
            viewHolder.meLayout.setVisibility(View.GONE);
            viewHolder.prizeLayout.setVisibility(View.GONE);
            viewHolder.youracContentLayout.setVisibility(View.VISIBLE);
            viewHolder.youBitmapLayout.setVisibility(View.GONE);
            viewHolder.youAudioIcon.setVisibility(View.GONE);
            viewHolder.youNickClk.setVisibility(View.GONE);
            // The avatar URL comes from the parsed item, falling back to the SDK message's face
            // URL when it is empty.
            String faceUrl = item.getFaceUrl();
            if (TextUtils.isEmpty(faceUrl)) {
                if (item.getMessage()!=null){
                    faceUrl = item.getMessage().getFaceUrl();
                }
            }
            // The avatar view's ID is neither of the two bubble bitmap IDs, so ImageLoadListener
            // takes its rounding path for it.
            imageLoader.displayImage(faceUrl, viewHolder.uImage, new ImageLoadListener(viewHolder.uImage));
            viewHolder.youAiTag.setVisibility(View.GONE);
            boolean aiTag = false;
            // Types 505 and 506 mark AI messages: the SVGA frame view is shown and tagged with the
            // frame source, which onViewAttachedToWindow loads; the empty tag on other rows keeps
            // a reused view from loading it.
            if (item.getCcdObj() != null
                    && (((ImageCCDBean) item.getCcdObj()).getType() == 505 || ((ImageCCDBean) item.getCcdObj()).getType() == 506)) {
                aiTag = true;
                viewHolder.youracSvgaAvatar.setVisibility(View.VISIBLE);
                viewHolder.youracSvgaAvatar.setTag(aiAvatarFrame);
            } else {
                viewHolder.youracSvgaAvatar.setTag("");
                viewHolder.youracSvgaAvatar.setVisibility(View.GONE);
            }
            // The sender ID is parsed as an int for the card screen, and the listener copies this
            // row's ccdFlag.
            viewHolder.uImage.setOnClickListener(new AvatarClickListener(Integer.parseInt(item.getMessage().getUserID())));
            viewHolder.youracSendBtn.setVisibility(View.GONE);
            // Checked in order: sound, image, video, then message type 900, which covers both the
            // card-style system messages and the text path.
            if (item.getSoundMessageBean() != null) {//语音
                if (aiTag) {
                    viewHolder.youAiTag.setVisibility(View.VISIBLE);
                }
                viewHolder.youracContentLayout.setVisibility(View.VISIBLE);
                viewHolder.meImageContentLayout.setVisibility(View.GONE);
                viewHolder.youBitmapLayout.setVisibility(View.GONE);
                viewHolder.youAudioIcon.setVisibility(View.VISIBLE);
                // A duration over 10 gives the text a 30 px left margin, otherwise 20 px; the
                // margins are raw pixels and change the layout params in place.
                if (item.getSoundMessageBean().getDuration() > 10) {
                    ((LinearLayout.LayoutParams) viewHolder.youracText.getLayoutParams()).setMargins(30, 0, 10, 0);
                } else {
                    ((LinearLayout.LayoutParams) viewHolder.youracText.getLayoutParams()).setMargins(20, 0, 10, 0);
                }
                final ImageView audioIcon = viewHolder.youAudioIcon;
                // The duration is followed by two apostrophes, so 7 is shown as 7''.
                viewHolder.youracText.setText(item.getSoundMessageBean().getDuration() + "''");
                // The tap passes the audio icon captured above, so the animation runs on this
                // row's icon.
                viewHolder.youracContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(item, item.isLeft(), audioIcon);
                    }
                });
            } else if (item.getImageMessageBean() != null) {//图片
                viewHolder.youracLayout.setVisibility(View.VISIBLE);
                viewHolder.youBitmapLayout.setVisibility(View.VISIBLE);
                viewHolder.youracContentLayout.setVisibility(View.GONE);
                viewHolder.cvImage.setVisibility(View.GONE);
                final V2TIMImageElem elem = item.getImageMessageBean().getElem();
                viewHolder.youBitmapImage.setVisibility(View.VISIBLE);
                viewHolder.youTimeText.setVisibility(View.GONE);
                viewHolder.youPlayImage.setVisibility(View.GONE);
                // Guarded size step: the non-zero checks keep the divisions below from dividing by
                // zero. The longer side is scaled down to imageMaxSize, keeping the aspect ratio
                // with integer division, and smaller images keep their own pixel size. Example
                // with imageMaxSize 450: 900 wide by 1200 high gives height 450 and width 900 *
                // 450 / 1200 = 337.
                if (elem.getImageList() != null && elem.getImageList().size() > 0
                        && elem.getImageList().get(0).getHeight() != 0
                        && elem.getImageList().get(0).getWidth() != 0) {
                    ViewGroup.LayoutParams imageParams = viewHolder.youBitmapImage.getLayoutParams();
                    V2TIMImageElem.V2TIMImage image = elem.getImageList().get(0);
                    if (image.getHeight() > image.getWidth()) {
                        if (image.getHeight() > imageMaxSize) {
                            imageParams.height = imageMaxSize;
                            imageParams.width = image.getWidth() * imageMaxSize / image.getHeight();
                        } else {
                            imageParams.height = image.getHeight();
                            imageParams.width = image.getWidth();
                        }
                    } else {
                        // Landscape or square: the width is capped. Example with imageMaxSize 450:
                        // 1600 wide by 800 high gives width 450 and height 800 * 450 / 1600 = 225.
                        if (image.getWidth() > imageMaxSize) {
                            imageParams.width = imageMaxSize;
                            imageParams.height = image.getHeight() * imageMaxSize / image.getWidth();
                        } else {
                            imageParams.height = image.getHeight();
                            imageParams.width = image.getWidth();
                        }
                    }
                    viewHolder.youBitmapImage.setLayoutParams(imageParams);
                }
                // If the image list is null or empty, get(0) throws inside this try, and the catch
                // skips both the load and the click handler.
                try {
                    ImageLoader2.loadImage(activity, elem.getImageList().get(0).getUrl(), viewHolder.youBitmapImage);
                    // A tap opens the full-screen image viewer with long press turned off, only
                    // when the first image's URL is not empty.
                    viewHolder.youBitmapImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!TextUtils.isEmpty(elem.getImageList().get(0).getUrl())) {
                                    Intent intent = new Intent(activity, ImageDragActivity.class);
                                    intent.putExtra("url", elem.getImageList().get(0).getUrl());
                                    intent.putExtra("canLongClick", false);
                                    activity.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.getVideoMessageBean() != null) {//视频
                viewHolder.youracLayout.setVisibility(View.VISIBLE);
                viewHolder.youBitmapLayout.setVisibility(View.VISIBLE);
                viewHolder.youracContentLayout.setVisibility(View.GONE);
                viewHolder.cvImage.setVisibility(View.GONE);
                // Same sizing as the image branch, using the snapshot's width and height; the play
                // icon and duration label are shown over the snapshot.
                V2TIMVideoElem elem = item.getVideoMessageBean().getElem();
                viewHolder.youBitmapImage.setVisibility(View.VISIBLE);
                viewHolder.youPlayImage.setVisibility(View.VISIBLE);
                viewHolder.youTimeText.setVisibility(View.VISIBLE);
                if (elem.getSnapshotHeight() != 0 && elem.getSnapshotWidth() != 0) {
                    ViewGroup.LayoutParams imageParams = viewHolder.youBitmapImage.getLayoutParams();
                    if (elem.getSnapshotHeight() > elem.getSnapshotWidth()) {
                        if (elem.getSnapshotHeight() > imageMaxSize) {
                            imageParams.height = imageMaxSize;
                            imageParams.width = elem.getSnapshotWidth() * imageMaxSize / elem.getSnapshotHeight();
                        } else {
                            imageParams.height = elem.getSnapshotHeight();
                            imageParams.width = elem.getSnapshotWidth();
                        }
                    } else {
                        if (elem.getSnapshotWidth() > imageMaxSize) {
                            imageParams.width = imageMaxSize;
                            imageParams.height = elem.getSnapshotHeight() * imageMaxSize / elem.getSnapshotWidth();
                        } else {
                            imageParams.height = elem.getSnapshotHeight();
                            imageParams.width = elem.getSnapshotWidth();
                        }
                    }
                    viewHolder.youBitmapImage.setLayoutParams(imageParams);
                }
                // The duration is formatted by DateUtils, while the snapshot and video URLs are
                // fetched asynchronously below.
                viewHolder.youTimeText.setText(DateUtils.formatDurationColon(elem.getDuration()));
                elem.getSnapshotUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // The row may have been rebound to another message before this callback
                        // runs; the identity check on the tag drops results meant for the old
                        // message.
                        if (viewHolder.youBitmapImage.getTag(R.id.iv_chat_you_bitmap) != item) {
                            return;
                        }
                        ImageLoader2.loadImage(activity, url, viewHolder.youBitmapImage);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (viewHolder.youBitmapImage.getTag(R.id.iv_chat_you_bitmap) != item) {
                            return;
                        }
                        // On failure a placeholder drawable is shown in place of the snapshot.
                        ImageLoader2.loadResource(activity, R.drawable.fish_nothing, viewHolder.youBitmapImage);
                    }
                });
                elem.getVideoUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(final String url) {
                        if (viewHolder.youBitmapImage.getTag(R.id.iv_chat_you_bitmap) != item) {
                            return;
                        }
                        // The play handler is set only once the URL is known; an empty URL makes
                        // the tap do nothing.
                        viewHolder.youPlayImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    VideoPlayActivity.start(activity, url);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final String desc) {
                        if (viewHolder.youBitmapImage.getTag(R.id.iv_chat_you_bitmap) != item) {
                            return;
                        }
                        // On failure the tap shows the SDK's error description instead of playing.
                        viewHolder.youPlayImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showTip(desc);
                            }
                        });
                    }
                });
            } else if (item.getMsgType() == 900) {
                // A card needs both the type-504 object and a parsed system message; without them
                // the content is shown as text in the normal bubble.
                if (item.getCcdObj() != null
                        && item.getCcdObj() instanceof ImageCCDBean
                        && ((ImageCCDBean) item.getCcdObj()).getType() == 504
                        && item.getSysMsg() != null) {
                    final SYSMessage sysMessage = item.getSysMsg();
                    // TEXT, IMG and VIDEO each fill the card; any other system type leaves the
                    // card as the earlier steps set it.
                    if (sysMessage.getType() == SYSMessage.TEXT) {
                        // Text card: the bubble row and the card image are hidden, so only the
                        // card text shows.
                        viewHolder.youracLayout.setVisibility(View.GONE);
                        viewHolder.ivImage.setVisibility(View.GONE);
                        // The detail label, arrow and divider show only when there is a redirect
                        // URL.
                        if (item.getSysMsg() != null && !TextUtils.isEmpty(item.getSysMsg().getRedirectUrl())) {
                            viewHolder.tvDetail.setVisibility(View.VISIBLE);
                            viewHolder.ivDetailBack.setVisibility(View.VISIBLE);
                            viewHolder.viewline.setVisibility(View.VISIBLE);
                        }
                        if (item.getSysMsg() != null && !TextUtils.isEmpty(item.getSysMsg().getMessage())) {
                            // Newlines and tabs become <br> because Html.fromHtml would otherwise
                            // fold them into spaces.
                            String content = item.getSysMsg().getMessage().replace("\n", "<br>").replace("\t", "<br>");
                            viewHolder.tvCardChat.setText(Html.fromHtml(content));
                        }
                        // This branch is only reached for type-504 rows, so the flag passed here
                        // is "1".
                        Utils.setTextLinks(activity, viewHolder.tvCardChat, ccdFlag);
                        // Opens the redirect URL through the deep-link router with the
                        // chat-details source; exceptions while building or opening the intent are
                        // caught and printed.
                        viewHolder.rlDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (!TextUtils.isEmpty(item.getSysMsg().getRedirectUrl())) {
                                        DeepLinkRouter.openIntent(activity,
                                                DeepLinkRouter.buildIntentFromScheme(item.getSysMsg().getRedirectUrl(), activity,
                                                        RoomEnterHelper.RoomEnterSource.CHAT_DETAILS));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (sysMessage.getType() == SYSMessage.IMG) {
                        viewHolder.youracLayout.setVisibility(View.GONE);
                        viewHolder.youracContentLayout.setVisibility(View.GONE);
                        viewHolder.cvImage.setVisibility(View.VISIBLE);
                        // With a redirect URL the detail strip shows; without one and with no
                        // text, the whole description block is hidden, leaving only the image.
                        if (!TextUtils.isEmpty(sysMessage.getRedirectUrl())) {
                            viewHolder.tvDetail.setVisibility(View.VISIBLE);
                            viewHolder.ivDetailBack.setVisibility(View.VISIBLE);
                            viewHolder.viewline.setVisibility(View.VISIBLE);
                        } else if (TextUtils.isEmpty(sysMessage.getMessage())) {
                            viewHolder.decLayout.setVisibility(View.GONE);
                        }
                        viewHolder.ivImage.setVisibility(View.VISIBLE);
                        // The card image height follows the image's aspect ratio at a width of
                        // screen minus 38dp. Example: a 966 px card and an image 600 wide by 400
                        // high give 966 * 400 / 600 = 644 px; a zero size keeps the 483 px
                        // default.
                        if (sysMessage.getImageHeight() != 0 && sysMessage.getImageWidth() != 0) {
                            ViewGroup.LayoutParams cardParams = viewHolder.ivImage.getLayoutParams();
                            cardParams.height = (Utils.getScreenWidth() - DensityUtils.dpToPx(38.0F)) * sysMessage.getImageHeight()
                                    / sysMessage.getImageWidth();
                            viewHolder.ivImage.setLayoutParams(cardParams);
                        }
                        ImageLoader2.loadImage(activity, sysMessage.getUrl(), viewHolder.ivImage);
                        viewHolder.tvCardChat.setText(sysMessage.getMessage());
                        // Routes to the redirect URL, but only when the image URL is not empty.
                        viewHolder.rlDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (!TextUtils.isEmpty(sysMessage.getUrl())) {
                                        DeepLinkRouter.openIntent(activity,
                                                DeepLinkRouter.buildIntentFromScheme(sysMessage.getRedirectUrl(), activity,
                                                        RoomEnterHelper.RoomEnterSource.CHAT_DETAILS));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Long press offers a save item with ID 3; its intent carries the message
                        // under "MSG_INFO" and the image URL under "bitmap".
                        viewHolder.ivImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                            @Override
                            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                Intent intent = new Intent();
                                intent.putExtra("MSG_INFO", item);
                                intent.putExtra("bitmap", sysMessage.getUrl());
                                menu.add(0, 3, 0, activity.getString(R.string.menu_save)).setIntent(intent);
                            }
                        });
                    } else if (sysMessage.getType() == SYSMessage.VIDEO) {
                        // Video card: the same layout as the image card plus the play icon; the
                        // snapshot is loaded from getUrl.
                        viewHolder.youracLayout.setVisibility(View.GONE);
                        viewHolder.youracContentLayout.setVisibility(View.GONE);
                        viewHolder.cvImage.setVisibility(View.VISIBLE);
                        viewHolder.ivImagePlay.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(sysMessage.getRedirectUrl())) {
                            viewHolder.tvDetail.setVisibility(View.VISIBLE);
                            viewHolder.ivDetailBack.setVisibility(View.VISIBLE);
                            viewHolder.viewline.setVisibility(View.VISIBLE);
                        } else if (TextUtils.isEmpty(sysMessage.getMessage())) {
                            viewHolder.decLayout.setVisibility(View.GONE);
                        }
                        viewHolder.ivImage.setVisibility(View.VISIBLE);
                        if (sysMessage.getImageHeight() != 0 && sysMessage.getImageWidth() != 0) {
                            ViewGroup.LayoutParams cardParams = viewHolder.ivImage.getLayoutParams();
                            cardParams.height = (Utils.getScreenWidth() - DensityUtils.dpToPx(38.0F)) * sysMessage.getImageHeight()
                                    / sysMessage.getImageWidth();
                            viewHolder.ivImage.setLayoutParams(cardParams);
                        }
                        ImageLoader2.loadImage(activity, sysMessage.getUrl(), viewHolder.ivImage);
                        viewHolder.tvCardChat.setText(sysMessage.getMessage());
                        // Both the detail strip and the play icon start the video player with the
                        // redirect URL, and only when getUrl is not empty.
                        viewHolder.rlDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(sysMessage.getUrl())) {
                                    VideoPlayActivity.start(activity, sysMessage.getRedirectUrl());
                                }
                            }
                        });
                        viewHolder.ivImagePlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(sysMessage.getUrl())) {
                                    VideoPlayActivity.start(activity, sysMessage.getRedirectUrl());
                                }
                            }
                        });
                        viewHolder.ivImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                            @Override
                            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                Intent intent = new Intent();
                                intent.putExtra("MSG_INFO", item);
                                intent.putExtra("bitmap", sysMessage.getUrl());
                                menu.add(0, 3, 0, activity.getString(R.string.menu_save)).setIntent(intent);
                            }
                        });
                    }
                } else {
                    // Makes links inside the bubble text respond to taps.
                    viewHolder.youracText.setMovementMethod(LinkMovementMethod.getInstance());
                    // Emoji text goes through the spannable builder; other text is rendered as
                    // HTML with line breaks kept, then links are applied by Utils.setTextLinks.
                    if (EmojiLoader.containsEmoji(item.getMsgContent())) {
                        RichTextBinder.bind(viewHolder.youracText, textParser.buildSpannable(item.getMsgContent()));
                    } else {
                        if (!TextUtils.isEmpty(item.getMsgContent())) {
                            String content = item.getMsgContent().replace("\n", "<br>").replace("\t", "<br>");
                            viewHolder.youracText.setText(Html.fromHtml(content));
                        }
                        Utils.setTextLinks(activity, viewHolder.youracText, ccdFlag);
                    }
                }
            }

            // Optional tip line under a left message, rendered as HTML with newlines and tabs
            // turned into <br>; an empty or null tip hides it.
            if (TextUtils.isEmpty(item.getTip())) {
                viewHolder.youracTipText.setVisibility(View.GONE);
            } else {
                viewHolder.youracTipText.setVisibility(View.VISIBLE);
                String zanUid = item.getTip().replace("\n", "<br>");
                zanUid = zanUid.replace("\t", "<br>");
                viewHolder.youracTipText.setText(Html.fromHtml(zanUid));
                Utils.setTipLinks(activity, viewHolder.youracTipText, ccdFlag);
            }

            // Long press on a left bubble: menu item IDs are 0 for copy and 1 for delete, and
            // type-900 messages get delete only. Each item carries the parsed message under
            // "MSG_INFO" and the SDK message under "content".
            viewHolder.youracContentLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    Intent intent = new Intent();
                    intent.putExtra("MSG_INFO", item);
                    intent.putExtra("content", item.getMessage());
                    if (item.getMsgType() == 900) {
                        menu.add(0, 1, 0, activity.getString(R.string.menu_delete)).setIntent(intent);
                    } else {
                        menu.add(0, 0, 0, activity.getString(R.string.menu_copy)).setIntent(intent);
                        menu.add(0, 1, 0, activity.getString(R.string.menu_delete)).setIntent(intent);
                    }
                }
            });
        } else {
            // 右侧消息
            viewHolder.youracLayout.setVisibility(View.GONE);
            // Right row: the left side and the prize block are hidden before the send state and
            // content are shown.
            viewHolder.meLayout.setVisibility(View.VISIBLE);
            viewHolder.prizeLayout.setVisibility(View.GONE);

            viewHolder.meLeftBitmapTxt.setVisibility(View.GONE);
            // The send state drives the status views. On success, read or unread only swaps the
            // badge background, and every status view ends hidden; a sending message restarts the
            // sending animation on two views that stay hidden; a failed send shows both failure
            // icons.
            if (item.getMessage() != null) {
                if (item.getMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                    if (item.getMessage().isPeerRead()) {//已读
                        viewHolder.meLeftBitmapTxt.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        viewHolder.meRightBitmapTxt.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        viewHolder.meLeftBitmapTxt.setVisibility(View.GONE);
                        viewHolder.meRightBitmapTxt.setVisibility(View.GONE);
                        viewHolder.chatFailureImage.setVisibility(View.GONE);
                        viewHolder.mePlayFailureImage.setVisibility(View.GONE);
                        viewHolder.meSendingStateTextView.setVisibility(View.GONE);
                        viewHolder.meImgSendingImage.setVisibility(View.GONE);
                    } else {//未读取
                        viewHolder.meLeftBitmapTxt.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                        viewHolder.meRightBitmapTxt.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                        viewHolder.meLeftBitmapTxt.setVisibility(View.GONE);
                        viewHolder.meRightBitmapTxt.setVisibility(View.GONE);
                        viewHolder.chatFailureImage.setVisibility(View.GONE);
                        viewHolder.mePlayFailureImage.setVisibility(View.GONE);
                        viewHolder.meSendingStateTextView.setVisibility(View.GONE);
                        viewHolder.meImgSendingImage.setVisibility(View.GONE);
                    }
                } else if (item.getMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {
                    // setImageResource with the animation resource makes getDrawable return an
                    // AnimationDrawable; stopping it before start makes it run again from the
                    // first frame.
                    viewHolder.meSendingStateTextView.setVisibility(View.GONE);
                    viewHolder.meSendingStateTextView.setImageResource(R.anim.chat_message_state_sending);
                    AnimationDrawable mesendingAnimationDrawable = (AnimationDrawable) viewHolder.meSendingStateTextView.getDrawable();
                    if (mesendingAnimationDrawable.isRunning()) {
                        mesendingAnimationDrawable.stop();
                    }
                    mesendingAnimationDrawable.start();
                    viewHolder.meImgSendingImage.setVisibility(View.GONE);
                    viewHolder.meImgSendingImage.setImageResource(R.anim.chat_message_state_sending);
                    AnimationDrawable meImgSendingAnimationDrawable = (AnimationDrawable) viewHolder.meImgSendingImage.getDrawable();
                    if (meImgSendingAnimationDrawable.isRunning()) {
                        meImgSendingAnimationDrawable.stop();
                    }
                    meImgSendingAnimationDrawable.start();
                    viewHolder.meLeftBitmapTxt.setVisibility(View.GONE);
                    viewHolder.meRightBitmapTxt.setVisibility(View.GONE);
                    viewHolder.chatFailureImage.setVisibility(View.GONE);
                    viewHolder.mePlayFailureImage.setVisibility(View.GONE);
                } else if (item.getMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {//发送失败
                    viewHolder.chatFailureImage.setVisibility(View.VISIBLE);
                    viewHolder.mePlayFailureImage.setVisibility(View.VISIBLE);
                    viewHolder.meSendingStateTextView.setVisibility(View.GONE);
                    viewHolder.meImgSendingImage.setVisibility(View.GONE);
                    viewHolder.meLeftBitmapTxt.setVisibility(View.GONE);
                    viewHolder.meRightBitmapTxt.setVisibility(View.GONE);
                    // Tapping the failure icon shows the local custom data stored on the SDK
                    // message as a tip.
                    viewHolder.chatFailureImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.showTip(item.getMessage().getLocalCustomData());
                        }
                    });
                } else {
                    viewHolder.meLeftBitmapTxt.setVisibility(View.GONE);
                    viewHolder.meRightBitmapTxt.setVisibility(View.GONE);
                    viewHolder.chatFailureImage.setVisibility(View.GONE);
                    viewHolder.mePlayFailureImage.setVisibility(View.GONE);
                    viewHolder.meSendingStateTextView.setVisibility(View.GONE);
                    viewHolder.meImgSendingImage.setVisibility(View.GONE);
                }
            }

            // The own avatar opens the card for the logged-in user ID; with ccdFlag "1" the tap
            // does nothing.
            viewHolder.meImage.setOnClickListener(new AvatarClickListener(userId));
            imageLoader.displayImage(avatarUrl, viewHolder.meImage, new ImageLoadListener(viewHolder.meImage));
            viewHolder.meAiTag.setVisibility(View.GONE);
            boolean aiTag = false;
            // Same AI check as on the left side, using the own SVGA view and AI tag.
            if (item.getCcdObj() != null
                    && (((ImageCCDBean) item.getCcdObj()).getType() == 505 || ((ImageCCDBean) item.getCcdObj()).getType() == 506)) {
                aiTag = true;
                viewHolder.meSvgaAvatar.setVisibility(View.VISIBLE);
                viewHolder.meSvgaAvatar.setTag(aiAvatarFrame);
            } else {
                viewHolder.meSvgaAvatar.setTag("");
                viewHolder.meSvgaAvatar.setVisibility(View.GONE);
            }
            // Checked in order: sound, image, video, else text; unlike the left side, plain text
            // needs no type-900 check here.
            if (item.getSoundMessageBean() != null) {//语音
                if (aiTag) {
                    viewHolder.meAiTag.setVisibility(View.VISIBLE);
                }
                viewHolder.meTextContentLayout.setVisibility(View.VISIBLE);
                viewHolder.meImageContentLayout.setVisibility(View.GONE);
                viewHolder.meVoicePlayImage.setVisibility(View.VISIBLE);
                // Same margin rule as the left voice bubble: 30 px above 10, else 20 px.
                if (item.getSoundMessageBean().getDuration() > 10) {
                    ((LinearLayout.LayoutParams) viewHolder.meText.getLayoutParams()).setMargins(30, 0, 10, 0);
                } else {
                    ((LinearLayout.LayoutParams) viewHolder.meText.getLayoutParams()).setMargins(20, 0, 10, 0);
                }
                final ImageView audioIcon = viewHolder.meVoicePlayImage;
                viewHolder.meText.setText(item.getSoundMessageBean().getDuration() + "''");
                // The tap target is the player strip, and the icon animated is this row's own
                // audio icon.
                viewHolder.showPlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(item, item.isLeft(), audioIcon);
                    }
                });
                // Own voice bubbles offer only delete, with ID 1.
                viewHolder.showPlayLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("MSG_INFO", item);
                        intent.putExtra("content", item.getMessage());
                        menu.add(0, 1, 0, activity.getString(R.string.menu_delete)).setIntent(intent);
                    }
                });
            } else if (item.getImageMessageBean() != null) {//图片
                viewHolder.meLayout.setVisibility(View.VISIBLE);
                viewHolder.meImageContentLayout.setVisibility(View.VISIBLE);
                viewHolder.meTextContentLayout.setVisibility(View.GONE);
                viewHolder.cvImage.setVisibility(View.GONE);
                final V2TIMImageElem elem = item.getImageMessageBean().getElem();
                viewHolder.meBitmapImage.setVisibility(View.VISIBLE);
                viewHolder.meBitmapTimeText.setVisibility(View.GONE);
                viewHolder.meBitmapPlayImage.setVisibility(View.GONE);
                // Same scaling as the left image branch, applied to the own bitmap view with the
                // same imageMaxSize cap.
                if (elem.getImageList() != null && elem.getImageList().size() > 0
                        && elem.getImageList().get(0).getHeight() != 0
                        && elem.getImageList().get(0).getWidth() != 0) {
                    ViewGroup.LayoutParams imageParams = viewHolder.meBitmapImage.getLayoutParams();
                    V2TIMImageElem.V2TIMImage image = elem.getImageList().get(0);
                    if (image.getHeight() > image.getWidth()) {
                        if (image.getHeight() > imageMaxSize) {
                            imageParams.height = imageMaxSize;
                            imageParams.width = image.getWidth() * imageMaxSize / image.getHeight();
                        } else {
                            imageParams.height = image.getHeight();
                            imageParams.width = image.getWidth();
                        }
                    } else {
                        if (image.getWidth() > imageMaxSize) {
                            imageParams.width = imageMaxSize;
                            imageParams.height = image.getHeight() * imageMaxSize / image.getWidth();
                        } else {
                            imageParams.height = image.getHeight();
                            imageParams.width = image.getWidth();
                        }
                    }
                    viewHolder.meBitmapImage.setLayoutParams(imageParams);
                }
                // As on the left, an empty or null image list makes get(0) throw here and skips
                // both the load and the click handler.
                try {
                    ImageLoader2.loadImage(activity, elem.getImageList().get(0).getUrl(), viewHolder.meBitmapImage);
                    viewHolder.meBitmapImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!TextUtils.isEmpty(elem.getImageList().get(0).getUrl())) {
                                    Intent intent = new Intent(activity, ImageDragActivity.class);
                                    intent.putExtra("url", elem.getImageList().get(0).getUrl());
                                    intent.putExtra("canLongClick", false);
                                    activity.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.getVideoMessageBean() != null) {//视频
                viewHolder.meLayout.setVisibility(View.VISIBLE);
                viewHolder.meImageContentLayout.setVisibility(View.VISIBLE);
                viewHolder.meTextContentLayout.setVisibility(View.GONE);
                viewHolder.cvImage.setVisibility(View.GONE);
                // Same snapshot sizing, tag checks and play-handler rules as the left video
                // branch, on the own views.
                V2TIMVideoElem elem = item.getVideoMessageBean().getElem();
                viewHolder.meBitmapImage.setVisibility(View.VISIBLE);
                viewHolder.meBitmapPlayImage.setVisibility(View.VISIBLE);
                viewHolder.meBitmapTimeText.setVisibility(View.VISIBLE);
                if (elem.getSnapshotHeight() != 0 && elem.getSnapshotWidth() != 0) {
                    ViewGroup.LayoutParams imageParams = viewHolder.meBitmapImage.getLayoutParams();
                    if (elem.getSnapshotHeight() > elem.getSnapshotWidth()) {
                        if (elem.getSnapshotHeight() > imageMaxSize) {
                            imageParams.height = imageMaxSize;
                            imageParams.width = elem.getSnapshotWidth() * imageMaxSize / elem.getSnapshotHeight();
                        } else {
                            imageParams.height = elem.getSnapshotHeight();
                            imageParams.width = elem.getSnapshotWidth();
                        }
                    } else {
                        if (elem.getSnapshotWidth() > imageMaxSize) {
                            imageParams.width = imageMaxSize;
                            imageParams.height = elem.getSnapshotHeight() * imageMaxSize / elem.getSnapshotWidth();
                        } else {
                            imageParams.height = elem.getSnapshotHeight();
                            imageParams.width = elem.getSnapshotWidth();
                        }
                    }
                    viewHolder.meBitmapImage.setLayoutParams(imageParams);
                }
                viewHolder.meBitmapTimeText.setText(DateUtils.formatDurationColon(elem.getDuration()));
                elem.getSnapshotUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // Drops the snapshot if the row now shows another message.
                        if (viewHolder.meBitmapImage.getTag(R.id.iv_chat_me_bitmap) != item) {
                            return;
                        }
                        ImageLoader2.loadImage(activity, url, viewHolder.meBitmapImage);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (viewHolder.meBitmapImage.getTag(R.id.iv_chat_me_bitmap) != item) {
                            return;
                        }
                        ImageLoader2.loadResource(activity, R.drawable.fish_nothing, viewHolder.meBitmapImage);
                    }
                });
                elem.getVideoUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(final String url) {
                        // Drops the video URL if the row now shows another message, so the play
                        // icon keeps no handler for the wrong video.
                        if (viewHolder.meBitmapImage.getTag(R.id.iv_chat_me_bitmap) != item) {
                            return;
                        }
                        viewHolder.meBitmapPlayImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    VideoPlayActivity.start(activity, url);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final String desc) {
                        if (viewHolder.meBitmapImage.getTag(R.id.iv_chat_me_bitmap) != item) {
                            return;
                        }
                        viewHolder.meBitmapPlayImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showTip(desc);
                            }
                        });
                    }
                });
            } else {
                // Own text bubble: the voice icon and image area are hidden.
                viewHolder.meTextContentLayout.setVisibility(View.VISIBLE);
                viewHolder.meVoicePlayImage.setVisibility(View.GONE);
                viewHolder.meImageContentLayout.setVisibility(View.GONE);
                // Emoji text uses the spannable builder; plain text is set directly, without HTML
                // parsing or link handling.
                if (EmojiLoader.containsEmoji(item.getMsgContent())) {
                    SpannableStringBuilder builder = textParser.buildSpannable(item.getMsgContent());
                    RichTextBinder.bind(viewHolder.meText, builder);
                } else {
                    viewHolder.meText.setText(item.getMsgContent());
                }
                // Own text menu: 0 copy, 1 delete and 2 resend, each with the message under
                // "MSG_INFO".
                viewHolder.meText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("MSG_INFO", item);
                        menu.add(0, 0, 0, activity.getString(R.string.menu_copy)).setIntent(intent);
                        menu.add(0, 1, 0, activity.getString(R.string.menu_delete)).setIntent(intent);
                        menu.add(0, 2, 0, activity.getString(R.string.menu_resend)).setIntent(intent);
                    }
                });
            }
        }
    }

    /**
     * Replaces the row whose SDK message ID matches and notifies that one position. If several
     * rows match, the last index wins; if none does, nothing changes. Every listed item needs a
     * non-null message and ID for the compare.
     */
    public void replaceMessage(MsgParser message) {
        int msgPos = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getMsgID().equals(message.getMessage().getMsgID())) {
                msgPos = i;
            }
        }
        if (msgPos > -1) {
            messages.remove(msgPos);
            messages.add(msgPos, message);
            notifyItemChanged(msgPos);
        }
    }

    /**
     * Removes by equals; the position is taken before the removal so the notify names the row that
     * was there.
     */
    public void removeMessage(MsgParser message) {
        final int msgPos = messages.indexOf(message);
        messages.remove(message);
        notifyItemRemoved(msgPos);
    }

    // 停止播放svga
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // Stops both avatar SVGA views when a row is recycled; their tags stay, so attaching the
        // row again restarts them.
        super.onViewRecycled(holder);
        SVGAImageView youSVGAImageView = holder.getView(R.id.svga_you_avatar);
        ImageLoader2.stopSvga(youSVGAImageView);
        SVGAImageView meSVGAImageView = holder.getView(R.id.svga_me_avatar);
        ImageLoader2.stopSvga(meSVGAImageView);
    }

    /**
     * Works like replaceMessage, but builds a new parsed item from the SDK message with
     * MsgParser.Companion.parse, so any state held on the old item is replaced by what that parse
     * produces.
     */
    public void refreshMessage(V2TIMMessage message) {
        int msgPos = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getMsgID().equals(message.getMsgID())) {
                msgPos = i;
            }
        }
        if (msgPos != -1) {
            messages.remove(msgPos);
            messages.add(msgPos, MsgParser.Companion.parse(message));
            notifyItemChanged(msgPos);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Reloads each SVGA frame from the tag convert set, unless it is already animating; a null
        // or empty tag, as on non-AI rows, skips the load.
        super.onViewAttachedToWindow(holder);
        SVGAImageView youSVGAImageView = holder.getView(R.id.svga_you_avatar);
        String youDynamicUrl = (String) youSVGAImageView.getTag();
        if (!TextUtils.isEmpty(youDynamicUrl)) {
            if (!youSVGAImageView.isAnimating()) {
                ImageLoader2.loadSvgaDrawable(activity, youDynamicUrl, youSVGAImageView);
            }
        }

        SVGAImageView meSVGAImageView = holder.getView(R.id.svga_me_avatar);
        String meDynamicUrl = (String) meSVGAImageView.getTag();
        if (!TextUtils.isEmpty(meDynamicUrl)) {
            if (!meSVGAImageView.isAnimating()) {
                ImageLoader2.loadSvgaDrawable(activity, meDynamicUrl, meSVGAImageView);
            }
        }
    }

    /**
     * Volley image callback bound to one view; convert uses it for both avatars.
     */
    public class ImageLoadListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        public ImageLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

            Bitmap image = response.getBitmap();
            // Before the image loads the bitmap is null: the view is cleared, and no size is
            // taken from it.
            if (image == null) {
                imageView.setImageBitmap(null);
                return;
            }
            // For the two bubble bitmap IDs the view is sized to a quarter of the screen width,
            // keeping the bitmap's aspect ratio. Example: a 1080 px screen gives 270 px wide, and
            // a 400 by 300 bitmap then gives 270 * 300 / 400 = 202 px high. The params are changed
            // in place.
            if (imageView.getId() == R.id.tv_chat_me_bitmap || imageView.getId() == R.id.tv_chat_you_bitmap) {
                ViewGroup.LayoutParams linearParams = imageView.getLayoutParams();
                linearParams.width = DensityUtils.getScreenWidth() / 4;
                linearParams.height = DensityUtils.getScreenWidth() / 4 * image.getHeight() / image.getWidth();
                imageView.setImageBitmap(image);
            } else {
                // Every other view, such as the avatars, gets the bitmap after it passes through
                // Utils.getRoundBitmap with 0f.
                image = Utils.getRoundBitmap(image, 0f);
                imageView.setImageBitmap(image);
            }
        }

        /**
         * An error leaves the view as it was, for example cleared by an earlier response with a
         * null bitmap.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }
}
