/*
 * Binds chat messages of an audio show room into a RecyclerView, drawing each MsgParser as a
 * received bubble on the left or a sent one on the right, holding voice, image, video, official
 * card or text content. Because holders are reused, convert first hides or clears every optional
 * view and listener, then shows only what the item needs. Voice playback state sits in adapter
 * fields shared by all rows, so one clip animates at a time. View tags carry the bound item for
 * asynchronous video callbacks and the avatar frame URL that attach starts and recycle stops.
 * Public methods edit the shared list, then notify.
 */
package chat.audioshow.adapter;

import android.app.Activity;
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
import android.view.MenuItem;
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
import com.alsania.domain.bean.CustomerMsgBean;
import com.alsania.domain.bean.ImageCCDBean;
import com.alsania.domain.bean.MsgParser;
import com.alsania.domain.bean.SYSMessage;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ImageDragActivity;
import com.alsania.ui.notificationbox.VideoPlayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.chat.ErrorMessages;
import app.emoji.AssetEmojiBuilder;
import app.emoji.EmojiLoader;
import face.EmojiHelper;
import app.message.GiftHelper;
import app.message.sound.SoundFileResolver;
import app.pk.ImageLoader2;
import media.AudioPlayer;
import media.FileUtils2;
import download.DownloadCallback;
import app.text.RichTextBinder;
import chat.ChatView;

import app.common.AppPrefs;
import app.common.DateUtils;
import app.common.DensityUtils;
import app.common.DeepLinkRouter;
import app.common.LoginPrefs;

/**
 * One layout id serves every row, so the kind of bubble is chosen at bind time by toggling
 * visibility inside that single layout rather than by RecyclerView view types.
 */
public class AudioChatAdapter extends BaseQuickAdapter<MsgParser, BaseViewHolder> {
    /**
     * The same list reference handed to the base adapter as its data, so edits made here followed
     * by a notify call change what the base class binds; convert also reads it to find the
     * previous row.
     */
    private List<MsgParser> messages;
    //当前用户信息
    private LoginResultInfo loginInfo;
    /**
     * Own user id and avatar URL, read once from stored login info; the avatar is drawn on every
     * sent bubble and the id is the card target when tapping one's own avatar on a sent text
     * message.
     */
    private int userId;
    private String avatarUrl;

    /**
     * Receives every selection from menu items built by addMenuItem, through
     * menuItemClickListener.
     */
    private ChatView menuHandler;

    /**
     * Both this field and activity point to the same AudioShowActivity instance passed to the
     * constructor.
     */
    private final AudioShowActivity audioActivity;
    private Activity activity;

    /**
     * Gap in timestamp units used only by addMessage when deciding setShowTime; convert applies
     * its own gap of 300 when choosing whether to show the time label.
     */
    long timeGapThreshold = 900;

    LayoutInflater inflater; // 用于将XML初始化为View

    private AudioManager audioManager;

    /**
     * Reassigned at the start of every convert call, so it reflects only the row being bound;
     * AvatarClickListener copies it at construction for that reason.
     */
    private String ccdFlag;//"1" 表示类型为504的卡片消息，否则为 "0"

    ImageLoader imageLoader;
    /**
     * Shared looping drawables for sent (me) and received (you) voice icons; with three 300 ms
     * frames each cycle lasts 900 ms. One instance per side means each drawable can animate on
     * only one icon at a time.
     */
    private AnimationDrawable meAnimation;
    private AnimationDrawable youAnimation;
    /**
     * Icon and side of the clip now playing, so a later playVoice call can stop the right
     * animation and put back the static third frame on the right icon.
     */
    private ImageView playingImage;
    private boolean playingFromLeft;

    /**
     * Forwards a chosen context menu item to the chat view. Returning false leaves the click
     * unconsumed, so the menu system may go on to its default handling of the item.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            menuHandler.onContextItemSelected(item);
            return false;
        }
    };

    GiftHelper giftHelper;
    LoginPrefs loginPrefs;
    private EmojiHelper emojiHelper;
    /**
     * Builds the spannable shown for message text that EmojiLoader reports as containing emoji;
     * created once and reused across binds.
     */
    private final AssetEmojiBuilder textFormatter;
    /**
     * Frame animation URL shown around avatars of messages whose payload type is 505 or 506; read
     * once at construction.
     */
    private final String avatarFrameUrl;
    private final int maxImageSize;
    /**
     * Needs stored login info to be present, since its user id and avatar are read at once; all
     * per-row state is set up later in convert.
     */
    public AudioChatAdapter(AudioShowActivity audioShowActivity, ChatView chatView, int layoutId, List<MsgParser> messages) {
        super(layoutId,messages);
        menuHandler = chatView;
        loginInfo = AppPrefs.getLoginInfo(audioShowActivity);
        userId = loginInfo.getUserId();
        avatarUrl = loginInfo.getAvatar();

        this.audioActivity = audioShowActivity;
        this.activity = audioShowActivity;
        this.messages = messages;
        imageLoader = ImageLoader.getInstance(audioShowActivity);
        audioManager = (AudioManager) audioShowActivity.getSystemService(Context.AUDIO_SERVICE);
        inflater = (LayoutInflater) audioShowActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        giftHelper = GiftHelper.getInstance();
        loginPrefs = LoginPrefs.getInstance();
        emojiHelper = EmojiHelper.getInstance();

        // Both drawables are built in code rather than from XML; setOneShot(false) keeps them
        // looping until playVoice or the playback finish callback stops them.
        meAnimation = new AnimationDrawable();
        youAnimation = new AnimationDrawable();

        meAnimation.addFrame(audioShowActivity.getResources().getDrawable(R.drawable.chat_me_auido_one), 300);
        meAnimation.addFrame(audioShowActivity.getResources().getDrawable(R.drawable.chat_me_auido_two), 300);
        meAnimation.addFrame(audioShowActivity.getResources().getDrawable(R.drawable.chat_me_auido_three), 300);
        meAnimation.setOneShot(false);

        youAnimation.addFrame(audioShowActivity.getResources().getDrawable(R.drawable.chat_you_auido_one), 300);
        youAnimation.addFrame(audioShowActivity.getResources().getDrawable(R.drawable.chat_you_auido_two), 300);
        youAnimation.addFrame(audioShowActivity.getResources().getDrawable(R.drawable.chat_you_auido_three), 300);
        youAnimation.setOneShot(false);
        textFormatter = new AssetEmojiBuilder();
        avatarFrameUrl = ResourceManager.getAIAvatarFrame();
        // Longest side, in pixels, allowed for image and video thumbnails: half the screen width
        // less 30 dp. On a 1080 px screen at 3x density that is 540 - 90 = 450.
        maxImageSize = Utils.getScreenWidth() / 2 - DensityUtils.dp2px(30.0F);
    }


    /**
     * 添加菜单项
     */
    private void addMenuItem(ContextMenu menu, int menuId, int groupId, MsgParser msgParser) {
        // Maps menuId 0 to 3 onto the copy, delete, resend and save labels; any other id returns
        // before anything is added to the menu.
        int nameResId = 0;
        switch (menuId) {
            case 0:
                nameResId = R.string.menu_copy;
                break;
            case 1:
                nameResId = R.string.menu_delete;
                break;
            case 2:
                nameResId = R.string.menu_resend;
                break;
            case 3:
                nameResId = R.string.menu_save;
                break;
            default:
                return;
        }
        // The intent carries the message to the handler; for save (3) it also carries the system
        // message image URL under the key bitmap, so that id only fits items whose getSysMsg is
        // set.
        Intent intent = new Intent();
        intent.putExtra("MSG_INFO", msgParser);
        if (menuId == 3){
            intent.putExtra("bitmap",msgParser.getSysMsg().getUrl());
        }
        // Every item goes into group 0 with menuId as its item id. getItem then reads groupId as a
        // position, so callers must pass 0, 1, 2 in the order they add items; another value
        // attaches the listener to a different item or to a position past the menu size.
        menu.add(0, menuId, 0, activity.getString(nameResId)).setIntent(intent);
        menu.getItem(groupId).setOnMenuItemClickListener(menuItemClickListener);
    }

    /**
     * Fetches the voice file through SoundFileResolver and, once it is stored, calls playVoice
     * again with the same arguments; a failure shows the mapped error text. Progress reports are
     * ignored.
     */
    private void downloadAndPlayVoice(final MsgParser item, final boolean isLeft, final ImageView voiceIcon){
        SoundFileResolver.loadSound(item, new DownloadCallback() {
            @Override
            public void onSuccess(Object result){
                playVoice(item, isLeft, voiceIcon);
            }

            @Override
            public void onError(int code, String error) {
                Utils.showToast(ErrorMessages.getErrorMessage(code,error));
            }

            @Override
            public void onProgress(long current, long total){
            }
        });
    }
    /**
     * Works as a toggle: a tap on the clip already playing stops it, and a tap on another clip
     * stops the first one and starts the new one.
     */
    private void playVoice(MsgParser item, final boolean isLeft, ImageView voiceIcon){
        String path = SoundFileResolver.resolvePath(item);

        // Before anything new starts, the old icon gets its animation stopped and its static third
        // frame set, so a shared drawable is not left running on the old icon.
        if (AudioPlayer.getInstance().isPlaying()) {
                if(playingImage != null) {
                    if (playingFromLeft) {
                        if (youAnimation.isRunning()) {
                            youAnimation.stop();
                        }
                        playingImage.setImageResource(R.drawable.chat_you_auido_three);
                    } else {
                        if (meAnimation.isRunning()) {
                            meAnimation.stop();
                        }
                        playingImage.setImageResource(R.drawable.chat_me_auido_three);
                    }
                }
                AudioPlayer.getInstance().stop();

                // Comparing paths after stopping detects a second tap on the same clip; returning
                // here makes that tap a stop rather than a restart.
                if (TextUtils.equals(AudioPlayer.getInstance().getPath(), path)) {
                    return;
                }
        }

        // A missing file is downloaded first; downloadAndPlayVoice re-enters this method after a
        // successful download, which then reaches the playback steps below.
        if (!FileUtils2.isRegularFile(path)) {
            Utils.showToast(activity.getString(R.string.voice_play_tip));
            downloadAndPlayVoice(item,isLeft,voiceIcon);
            return;
        }
        // Remembered so a later call knows which icon and which side's drawable to reset when
        // another clip is tapped.
        playingImage = voiceIcon;
        playingFromLeft = isLeft;
        //播放动画
        item.getSoundMessageBean().setPlaying(true);
        item.getSoundMessageBean().setPlayed();
        if (isLeft) {
            voiceIcon.setImageDrawable(youAnimation);
            youAnimation.start();
        } else {
            voiceIcon.setImageDrawable(meAnimation);
            meAnimation.start();
        }
        // When playback ends the side's animation is stopped and playingImage shows the static
        // third frame again.
        AudioPlayer.getInstance().play(path, new AudioPlayer.PlaybackListener() {

            @Override
            public void onPlaybackFinished(Boolean finished) {
                item.getSoundMessageBean().setPlaying(false);
                //结束动画
                if (isLeft) {
                    if (youAnimation.isRunning()) {
                        youAnimation.stop();
                    }
                    playingImage.setImageResource(R.drawable.chat_you_auido_three);
                } else {
                    if (meAnimation.isRunning()) {
                        meAnimation.stop();
                    }
                    playingImage.setImageResource(R.drawable.chat_me_auido_three);
                }
            }
        });
    }


    /**
     * 打开业务卡
     */
    private void openCard(int userId, String flag) {
        // Messages flagged "1" never open a profile card; an empty or "0" flag goes on to
        // CardActivity, started for a result with request code 100 and the user id under the key
        // id.
        if (!TextUtils.isEmpty(flag) && flag.equals("1")){
            return;
        }
        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("id", userId);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 新增单条记录
     */
    public void addMessage(MsgParser msgParser) {
        // last is the timestamp of the first list entry, or 0 on an empty list; with last at 0, a
        // new message with a non-negative timestamp never gets setShowTime(true).
        long last = 0;
        if ((messages.size() > 0)) {
            last = messages.get(0).getMessage().getTimestamp();
        }
        long curr = msgParser.getMessage().getTimestamp();
        if ((last - curr) > timeGapThreshold) {
            msgParser.setShowTime(true);
        }
        // The message is appended at the end and notifyItemInserted gets its new last index, so
        // only that row is inserted and laid out.
        messages.add(msgParser);
        notifyItemInserted(messages.size() - 1);
    }


    /**
     * 新增历史记录
     */
    public void prependMessages(List<MsgParser> histories) {
        // Older history goes to the front; the range notify from 0 shifts existing rows down by
        // histories.size() without rebinding them.
        messages.addAll(0, histories);
        notifyItemRangeInserted(0, histories.size());
    }

    /**
     * Binds one row in a fixed order: gather views, reset visibility and listeners, decide card
     * mode and the time label, then branch on side and on content kind, tried as voice, image,
     * video and then string type.
     */
    @Override
    protected void convert(BaseViewHolder helper, MsgParser item) {

        // A fresh ChatItemViews is filled on every bind; getView finds each child from the holder,
        // so nothing from an earlier bind is kept in this object.
        final ChatItemViews views = new ChatItemViews();
        views.giftLayout = helper.getView(R.id.ll_gift);
        views.giftUidImage = helper.getView(R.id.iv_gift_uid);
        views.giftFuidImage = helper.getView(R.id.iv_gift_fuid);
        views.giftIdImage = helper.getView(R.id.iv_gift_id);
        views.giftNum = helper.getView(R.id.tv_gift_num);//数量
        views.giftNickname = helper.getView(R.id.tv_gift_nickname);

        views.prizeLayout = helper.getView(R.id.rl_prize);//中奖
        views.prizeText = helper.getView(R.id.tv_prize);

        views.chatTime = helper.getView(R.id.tv_chat_time);

        //接收消息展示
        views.youLayout = helper.getView(R.id.ll_chat_you);
        views.youAvatar = helper.getView(R.id.iv_chat_you_avatar);
        views.youSvgaAvatar = helper.getView(R.id.svga_you_avatar);
        views.youNickname = helper.getView(R.id.tv_you_nickname);
        views.youText = helper.getView(R.id.tv_chat_you_context);

        views.youBitmapLayout = helper.getView(R.id.rl_chat_you_bitmap);
        views.youBitmapFrame = helper.getView(R.id.tv_chat_you_bitmap);
        views.youBitmap = helper.getView(R.id.iv_chat_you_bitmap);
        views.youVideoTime = helper.getView(R.id.tv_chat_you_bitmap_time);
        views.youVideoPlay = helper.getView(R.id.iv_chat_you_bitmap_play);
        views.youSendButton = helper.getView(R.id.btn_chat_you_send);

        views.youContentLayout = helper.getView(R.id.ll_chat_linearLayout1);
        views.youTip = helper.getView(R.id.tv_chat_you_context_tips);//提示文案
        views.youAudioIcon = helper.getView(R.id.im_chat_you_audio);//语音
        views.youAudioBar = helper.getView(R.id.im_chat_you_bar);//语音进度条
        views.youAiTag = helper.getView(R.id.tv_ai_you_tag);


        //发送消息展示
        views.meAudioLayout = helper.getView(R.id.ll_chat_me_auido_player);
        views.meLayout = helper.getView(R.id.ll_chat_me);
        //文本样式
        views.meTextLayout = helper.getView(R.id.fl_me_content_text);
        views.meImageLayout = helper.getView(R.id.fl_me_content_img);//图片样式


        views.meStateTv = helper.getView(R.id.btn_chat_state_tv);//消息状态（文字）
        views.meStateImg = helper.getView(R.id.btn_chat_state_img);//消息状态（图片）
        views.meStateTvSending = helper.getView(R.id.btn_chat_state_tv_sending);//消息状态（文字）
        views.meStateImgSending = helper.getView(R.id.btn_chat_state_img_sending);//消息状态（图片）

        views.meAudioIcon = helper.getView(R.id.im_chat_me_audio);//语音
        views.meAudioBar = helper.getView(R.id.im_chat_me_bar);//语音进度条

        views.meText = helper.getView(R.id.tv_chat_me_context);//文本内容

        views.meBitmapFrame = helper.getView(R.id.tv_chat_me_bitmap);
        views.meBitmap = helper.getView(R.id.iv_chat_me_bitmap);//图片内容
        views.meVideoTime = helper.getView(R.id.tv_chat_me_bitmap_time);
        views.meVideoPlay = helper.getView(R.id.iv_chat_me_bitmap_play);

        views.meAvatar = helper.getView(R.id.iv_chat_me_avatar);//头像
        views.meSvgaAvatar = helper.getView(R.id.svga_me_avatar);
        views.meAiTag = helper.getView(R.id.tv_ai_me_tag);
        views.icebreakLayout = helper.getView(R.id.ll_icebreaking);
        views.icebreakAvatar = helper.getView(R.id.iv_icebreaking_avatar);//头像
        views.messageText = helper.getView(R.id.tv_message);
        views.thanksButton = helper.getView(R.id.btn_thanks);
        views.propGuideLayout = helper.getView(R.id.rl_propguide);

        views.meStateFailed = helper.getView(R.id.iv_chat_state_failed);
        views.messageStateFailed = helper.getView(R.id.iv_message_state_failed);

        views.cardView = helper.getView(R.id.cv_chat);
        views.cardImage = helper.getView(R.id.iv_cv_chat);
        views.cardPlay = helper.getView(R.id.iv_cv_chat_play);
        views.cardDescLayout = helper.getView(R.id.ll_dec);
        views.cardText = helper.getView(R.id.tv_cv_chat);

        views.detailLayout = helper.getView(R.id.rl_detail);
        views.detailText = helper.getView(R.id.tv_detail);
        views.detailBack = helper.getView(R.id.iv_detail_back);
        views.divider = helper.getView(R.id.view_line);

        // Default card image height is half the card width basis, screen width less 38 dp: on a
        // 1080 px screen at 3x density, 1080 - 114 = 966, giving 483 px. The image and video card
        // branches may replace it with a height from the image ratio.
        ViewGroup.LayoutParams params = views.cardImage.getLayoutParams();
       int height =  Utils.getScreenWidth() - DensityUtils.dp2px(38.0F);
       params.height = 50 * height / 100;
       views.cardImage.setLayoutParams(params);

        //默认所有都不展示
        views.icebreakLayout.setVisibility(View.GONE);//
        views.propGuideLayout.setVisibility(View.GONE);//
        views.meAudioBar.setVisibility(View.GONE);

        views.giftLayout.setVisibility(View.GONE);
        views.cardView.setVisibility(View.GONE);
        // The description area is shown by default; only image or video cards with neither a
        // redirect URL nor message text hide it again.
        views.cardDescLayout.setVisibility(View.VISIBLE);
        views.cardPlay.setVisibility(View.GONE);
        views.detailText.setVisibility(View.GONE);
        views.detailBack.setVisibility(View.GONE);
        views.divider.setVisibility(View.GONE);

        views.meStateFailed.setVisibility(View.GONE);
        views.messageStateFailed.setVisibility(View.GONE);

        // Listeners are cleared because the holder may still hold closures from another message;
        // each branch below sets only the ones it needs, so a tap on an unused view does nothing.
        views.youAvatar.setOnClickListener(null);
        views.youSendButton.setOnClickListener(null);
        views.thanksButton.setOnClickListener(null);

        views.meAvatar.setOnClickListener(null);

        views.youBitmapFrame.setOnClickListener(null);
        views.youContentLayout.setOnClickListener(null);
        views.meBitmapFrame.setOnClickListener(null);
        views.meAudioLayout.setOnClickListener(null);
        // The bound item is stored on each thumbnail under its own id key; video callbacks compare
        // against it and drop results when the view has been rebound to another message by then.
        views.youBitmap.setTag(R.id.iv_chat_you_bitmap, item);
        views.meBitmap.setTag(R.id.iv_chat_me_bitmap, item);

        // "1" is set only when the payload is an ImageCCDBean of the official message type, and
        // that flag swaps the text bubble for the card view.
        ccdFlag = "0";
        if (item.getCcdObj() != null && item.getCcdObj() instanceof ImageCCDBean){
            ImageCCDBean imageCCDBean = (ImageCCDBean) item.getCcdObj();
            if (imageCCDBean.getType() == CustomerMsgBean.TYPE_OFFICIAL_MSG){
                ccdFlag = "1";
            }
        }
        if ("1".equals(ccdFlag)){
            views.youContentLayout.setVisibility(View.GONE);
            views.cardView.setVisibility(View.VISIBLE);
        }else{
            views.youContentLayout.setVisibility(View.VISIBLE);
            views.cardView.setVisibility(View.GONE);
        }

        //处理时间显示

        //相邻五分钟以内的不显示时间
        if (messages.indexOf(item) == 0 ||(item.getMessage().getTimestamp() - (messages.get(messages.indexOf(item) - 1)).getMessage().getTimestamp()) > 300  ) {

            // The label shows for the first row or when the gap to the previous row exceeds 300;
            // timestamps are seconds, since they are multiplied by 1000 for Date. With a previous
            // time of 1000 and this one at 1301 the gap is 301 and the label appears; at 1300 it
            // stays hidden. indexOf uses equality, so the first equal item decides the position.
            views.chatTime.setVisibility(View.VISIBLE);
            Date date = new Date(item.getMessage().getTimestamp() * 1000);
            // Formatted to minute precision in the device's default time zone.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String strTime = sf.format(date);
            views.chatTime.setText(strTime);
        }else {
            views.chatTime.setVisibility(View.GONE);
        }

        // isLeft marks a received message; this branch draws the left bubble and the else branch
        // the sent one.
        if (item.isLeft()) {
            //接收到的信息
            views.youLayout.setVisibility(View.VISIBLE);
            views.meLayout.setVisibility(View.GONE);
            views.prizeLayout.setVisibility(View.GONE);
            views.youContentLayout.setVisibility(View.VISIBLE);

            views.youBitmapLayout.setVisibility(View.GONE);
            views.youAudioIcon.setVisibility(View.GONE);
            views.youNickname.setVisibility(View.GONE);
            // The avatar on the parser wins; an empty one falls back to the face URL on the
            // underlying IM message.
            String avatar = item.getFaceUrl();
            if (TextUtils.isEmpty(avatar)){
                avatar = item.getMessage().getFaceUrl();
            }
            //设置用户头像
            imageLoader.displayImage(avatar, views.youAvatar, new BitmapImageListener(views.youAvatar));
            views.youAiTag.setVisibility(View.GONE);
            // Types 505 and 506 mark AI senders: the frame animation shows over the avatar and
            // voice rows also show the AI tag. The frame URL is only stored as a tag here;
            // onViewAttachedToWindow starts it, and an empty tag keeps it off.
            boolean isAI = false;
            if (item.getCcdObj() != null && (((ImageCCDBean) item.getCcdObj()).getType() == 505 || ((ImageCCDBean) item.getCcdObj()).getType() == 506)) {
                views.youSvgaAvatar.setVisibility(View.VISIBLE);
                views.youSvgaAvatar.setTag(avatarFrameUrl);
                isAI = true;
            }else{
                views.youSvgaAvatar.setTag("");
                views.youSvgaAvatar.setVisibility(View.GONE);
            }
            // The sender id string is parsed to int and captured, together with the current
            // ccdFlag, for the card screen opened on tap.
            views.youAvatar.setOnClickListener(new AvatarClickListener(Integer.parseInt(item.getMessage().getUserID())));
            views.youSendButton.setVisibility(View.GONE);

            // Content kinds are tried in a fixed order, voice first, so a message carrying several
            // beans is drawn as the first one that is set.
            if (null != item.getSoundMessageBean()){//播放语音-开始

                    if (isAI){
                        views.youAiTag.setVisibility(View.VISIBLE);
                    }
                    views.youContentLayout.setVisibility(View.VISIBLE);
                    views.meImageLayout.setVisibility(View.GONE);

                    views.youBitmapLayout.setVisibility(View.GONE);
                    views.youAudioIcon.setVisibility(View.VISIBLE);
                    // Clips longer than 10 seconds get a 30 px left margin on the duration text,
                    // others 20 px; the params object is changed in place.
                    if (item.getSoundMessageBean().getDuration() > 10){
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) views.youText.getLayoutParams();
                        linearParams.setMargins(30,0,10,0);
                    }else{
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) views.youText.getLayoutParams();
                        linearParams.setMargins(20,0,10,0);
                    }
                    final ImageView voiceIcon = views.youAudioIcon;
                    // Duration is shown with two single quotes as a seconds mark, so 7 becomes
                    // 7''.
                    views.youText.setText(item.getSoundMessageBean().getDuration()+"''");

                    // The whole content area is the tap target; it passes this item's side so
                    // playVoice uses the received-side drawable.
                    views.youContentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVoice(item, item.isLeft(), voiceIcon);
                        }
                    });

                //播放语音-结束
            }else if (null != item.getImageMessageBean()) {
                    // Image messages swap the text area for the bitmap layout and hide the video
                    // duration and play overlay, which the video branch shows on these same views.
                    views.youLayout.setVisibility(View.VISIBLE);
                    views.youBitmapLayout.setVisibility(View.VISIBLE);
                    views.youContentLayout.setVisibility(View.GONE);
                    views.cardView.setVisibility(View.GONE);
                    final V2TIMImageElem elem = item.getImageMessageBean().getElem();
                    views.youBitmap.setVisibility(View.VISIBLE);
                    views.youVideoTime.setVisibility(View.GONE);
                    views.youVideoPlay.setVisibility(View.GONE);
                    // Only the first image in the list sizes the view, and only when both its
                    // sides are non-zero, so the divisions below never divide by zero.
                    if (null != elem.getImageList() && elem.getImageList().size() > 0){
                        if (elem.getImageList().get(0).getHeight() != 0 && elem.getImageList().get(0).getWidth() != 0){
                            ViewGroup.LayoutParams bitmapParams = views.youBitmap.getLayoutParams();
                            V2TIMImageElem.V2TIMImage image = elem.getImageList().get(0);
                            // The longer side is capped at maxImageSize and the other scaled to
                            // keep the ratio, with integer division. With a cap of 450, an image
                            // 800 wide and 1200 high becomes 450 high and 450 * 800 / 1200 = 300
                            // wide; an image within the cap keeps its own pixel size.
                            if (image.getHeight() > image.getWidth()){
                                if (image.getHeight() > maxImageSize){
                                    bitmapParams.height = maxImageSize;
                                    bitmapParams.width = maxImageSize * image.getWidth() / image.getHeight();
                                }else {
                                    bitmapParams.height = image.getHeight();
                                    bitmapParams.width = image.getWidth();
                                }
                            }else {
                                if (image.getWidth() > maxImageSize){
                                    bitmapParams.width = maxImageSize;
                                    bitmapParams.height = maxImageSize * image.getHeight() / image.getWidth();
                                }else{
                                    bitmapParams.height = image.getHeight();
                                    bitmapParams.width = image.getWidth();
                                }
                            }
                            views.youBitmap.setLayoutParams(bitmapParams);
                        }

                    }
                    // Loading and the click handler share one try: with an empty or null image
                    // list, get(0) throws before the listener is set, and the catch only prints
                    // the trace, leaving the view without an image or tap action.
                    try {
                    ImageLoader2.loadImageNoCache(activity,elem.getImageList().get(0).getUrl(), views.youBitmap);
                    views.youBitmap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A tap opens the full-screen viewer with the first image URL and
                                // long press turned off; an empty URL does nothing.
                                if (!TextUtils.isEmpty(elem.getImageList().get(0).getUrl())){
                                    Intent intent = new Intent(activity, ImageDragActivity.class);
                                    intent.putExtra("url", elem.getImageList().get(0).getUrl());
                                    intent.putExtra("canLongClick",false);
                                    activity.startActivity(intent);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (null != item.getVideoMessageBean()){
                views.youLayout.setVisibility(View.VISIBLE);
                views.youBitmapLayout.setVisibility(View.VISIBLE);
                views.youContentLayout.setVisibility(View.GONE);
                views.cardView.setVisibility(View.GONE);
                // Video rows reuse the image bitmap view with the play overlay and duration shown;
                // sizing follows the image rule but from the snapshot dimensions, again skipped
                // when either is zero.
                final V2TIMVideoElem elem = item.getVideoMessageBean().getElem();
                views.youBitmap.setVisibility(View.VISIBLE);
                views.youVideoPlay.setVisibility(View.VISIBLE);
                views.youVideoTime.setVisibility(View.VISIBLE);
                if (elem.getSnapshotHeight() != 0 && elem.getSnapshotWidth() != 0){
                    ViewGroup.LayoutParams bitmapParams = views.youBitmap.getLayoutParams();
                    if (elem.getSnapshotHeight() > elem.getSnapshotWidth()){
                        if (elem.getSnapshotHeight() > maxImageSize){
                            bitmapParams.height = maxImageSize;
                            bitmapParams.width = maxImageSize * elem.getSnapshotWidth() / elem.getSnapshotHeight();
                        }else {
                            bitmapParams.height = elem.getSnapshotHeight();;
                            bitmapParams.width = elem.getSnapshotWidth();
                        }
                    }else {
                        if (elem.getSnapshotWidth() > maxImageSize){
                            bitmapParams.width = maxImageSize;
                            bitmapParams.height = maxImageSize * elem.getSnapshotHeight() / elem.getSnapshotWidth();
                        }else{
                            bitmapParams.height = elem.getSnapshotHeight();;
                            bitmapParams.width = elem.getSnapshotWidth();
                        }
                    }
                    views.youBitmap.setLayoutParams(bitmapParams);
                }

                views.youVideoTime.setText(DateUtils.formatDurationColon(elem.getDuration()));

                // Snapshot and video URLs arrive by callback, possibly after the row has scrolled
                // and been rebound, so each callback first checks the view's tag against this
                // item. A snapshot error shows a placeholder drawable.
                elem.getSnapshotUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (views.youBitmap.getTag(R.id.iv_chat_you_bitmap) != item) {
                            return;
                        }
                        ImageLoader2.loadImageNoCache(activity,s, views.youBitmap);
                    }

                    @Override
                    public void onError(int code, String s) {
                        if (views.youBitmap.getTag(R.id.iv_chat_you_bitmap) != item) {
                            return;
                        }
                        ImageLoader2.loadResource(activity,R.drawable.fish_nothing, views.youBitmap);
                    }
                });
                // The play overlay only gets a click action once the URL callback returns; until
                // then it keeps the null listener from the reset. On error a tap shows the error
                // text instead of playing.
                elem.getVideoUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(final String url) {
                        if (views.youBitmap.getTag(R.id.iv_chat_you_bitmap) != item) {
                            return;
                        }
                        views.youVideoPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)){
                                    VideoPlayActivity.start(activity,url);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int i, final String s) {
                        if (views.youBitmap.getTag(R.id.iv_chat_you_bitmap) != item) {
                            return;
                        }
                        views.youVideoPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showMessage(s);
                            }
                        });
                    }
                });

            } else if (item.getMsgType() == CustomerMsgBean.TYPE_STRING){

                    // Official messages, tested the same way that set ccdFlag to "1", render as a
                    // card when a system message is present; anything else falls through to plain
                    // text.
                    boolean isImage = false;
                    if (null != item.getCcdObj() && item.getCcdObj() instanceof  ImageCCDBean){
                        ImageCCDBean imageCCDBean = (ImageCCDBean) item.getCcdObj();
                        if (imageCCDBean.getType() == CustomerMsgBean.TYPE_OFFICIAL_MSG){
                            isImage = true;
                        }
                    }
                    if (isImage && null != item.getSysMsg()){
                        final SYSMessage sysMsg = item.getSysMsg();
                            // Text system messages keep the card view that ccdFlag "1" showed and
                            // hide only its image. Newlines and tabs become <br> because
                            // Html.fromHtml collapses plain whitespace.
                            if (sysMsg.getType() ==  SYSMessage.TEXT){
                                views.youLayout.setVisibility(View.GONE);
                                views.cardImage.setVisibility(View.GONE);

                                // The detail row, its arrow and the divider appear only when a
                                // redirect URL exists.
                                if (null != item.getSysMsg() && !TextUtils.isEmpty(item.getSysMsg().getRedirectUrl())){
                                    views.detailText.setVisibility(View.VISIBLE);
                                    views.detailBack.setVisibility(View.VISIBLE);
                                    views.divider.setVisibility(View.VISIBLE);
                                }

                                if (null != item.getSysMsg() && !TextUtils.isEmpty(item.getSysMsg().getMessage())){
                                    String msg = item.getSysMsg().getMessage().replace("\n", "<br>").replace("\t", "<br>");
                                    views.cardText.setText(Html.fromHtml(msg));
                                }

                                Utils.bindTextLinks(audioActivity, views.cardText, ccdFlag);

                                // Tapping the detail row builds an intent from the redirect URL
                                // scheme and opens it, tagged with the chat-details entry source;
                                // any exception is printed and swallowed.
                                views.detailLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (!TextUtils.isEmpty(item.getSysMsg().getRedirectUrl())){
                                                DeepLinkRouter.openIntent(audioActivity, DeepLinkRouter.buildIntentFromScheme(item.getSysMsg().getRedirectUrl(), audioActivity, RoomEnterHelper.RoomEnterSource.CHAT_DETAILS));

                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }else if (sysMsg.getType()  == SYSMessage.IMG){
                                // Image cards show the card view and hide the bubble; the
                                // description area is dropped only when there is neither a
                                // redirect URL nor message text.
                                views.youLayout.setVisibility(View.GONE);
                                views.youContentLayout.setVisibility(View.GONE);
                                views.cardView.setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(sysMsg.getRedirectUrl())){
                                    views.detailText.setVisibility(View.VISIBLE);
                                    views.detailBack.setVisibility(View.VISIBLE);
                                    views.divider.setVisibility(View.VISIBLE);
                                }else{
                                    if (TextUtils.isEmpty(sysMsg.getMessage())) {
                                        views.cardDescLayout.setVisibility(View.GONE);
                                    }
                                }

                                views.cardImage.setVisibility(View.VISIBLE);
                                // With known image sides the card height follows the image ratio
                                // over the card width basis held in imageHeight: 966 * 600 / 800 =
                                // 724 px for an image 800 wide and 600 high. A zero on either side
                                // keeps the default half-width height.
                                if (sysMsg.getImageHeight() != 0 && sysMsg.getImageWidth() != 0){
                                    int imageHeight = Utils.getScreenWidth() - DensityUtils.dp2px(38.0F);
                                    ViewGroup.LayoutParams cardParams = views.cardImage.getLayoutParams();
                                    cardParams.height = imageHeight * sysMsg.getImageHeight() / sysMsg.getImageWidth();
                                    views.cardImage.setLayoutParams(cardParams);
                                }
                                ImageLoader2.loadImageNoCache(audioActivity,sysMsg.getUrl(), views.cardImage);
                                views.cardText.setText(sysMsg.getMessage());

                                views.detailLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (!TextUtils.isEmpty(sysMsg.getUrl())){
                                                Intent intent = DeepLinkRouter.buildIntentFromScheme(sysMsg.getRedirectUrl(), audioActivity, RoomEnterHelper.RoomEnterSource.CHAT_DETAILS);
                                                DeepLinkRouter.openIntent(audioActivity, intent);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // A long press on the card image offers only save, added at
                                // position 0 so addMenuItem finds it with getItem(0).
                                views.cardImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                    @Override
                                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                        addMenuItem(menu, 3, 0, item);
                                    }
                                });
                            }else if (sysMsg.getType()  == SYSMessage.VIDEO){
                                // Video cards match image cards but also show the play overlay;
                                // both the detail row and the overlay start VideoPlayActivity with
                                // the redirect URL when getUrl is not empty.
                                views.youLayout.setVisibility(View.GONE);
                                views.youContentLayout.setVisibility(View.GONE);
                                views.cardView.setVisibility(View.VISIBLE);
                                views.cardPlay.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(sysMsg.getRedirectUrl())){
                                    views.detailText.setVisibility(View.VISIBLE);
                                    views.detailBack.setVisibility(View.VISIBLE);
                                    views.divider.setVisibility(View.VISIBLE);
                                }else{
                                    if (TextUtils.isEmpty(sysMsg.getMessage())) {
                                        views.cardDescLayout.setVisibility(View.GONE);
                                    }
                                }

                                views.cardImage.setVisibility(View.VISIBLE);
                                if (sysMsg.getImageHeight() != 0 && sysMsg.getImageWidth() != 0){

                                    ViewGroup.LayoutParams cardParams = views.cardImage.getLayoutParams();
                                    int imageHeight = Utils.getScreenWidth() - DensityUtils.dp2px(38.0F);
                                    cardParams.height = imageHeight * sysMsg.getImageHeight() / sysMsg.getImageWidth();
                                    views.cardImage.setLayoutParams(cardParams);
                                }
                                ImageLoader2.loadImageNoCache(audioActivity,sysMsg.getUrl(), views.cardImage);
                                views.cardText.setText(sysMsg.getMessage());

                                views.detailLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(sysMsg.getUrl())){
                                            VideoPlayActivity.start(audioActivity,sysMsg.getRedirectUrl());
                                        }
                                    }
                                });

                                views.cardPlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(sysMsg.getUrl())){
                                            VideoPlayActivity.start(audioActivity,sysMsg.getRedirectUrl());
                                        }
                                    }
                                });

                                views.cardImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                    @Override
                                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                        addMenuItem(menu, 3, 0, item);
                                    }
                                });

                            }
                    }else{

                        // LinkMovementMethod makes link spans in the text respond to taps. Emoji
                        // text goes through the spannable builder; other text becomes HTML with
                        // <br> line breaks and then has links bound with the current ccdFlag.
                        views.youText.setMovementMethod(LinkMovementMethod.getInstance());
                        if (EmojiLoader.containsEmoji(item.getMsgContent())) {
                            SpannableStringBuilder ssb = textFormatter.buildSpannable(item.getMsgContent());
                            RichTextBinder.bind(views.youText, ssb);
                        } else {
                            if (!TextUtils.isEmpty(item.getMsgContent())){
                                String msg = item.getMsgContent().replace("\n", "<br>").replace("\t", "<br>");
                                views.youText.setText(Html.fromHtml(msg));
                            }
                            Utils.bindTextLinks(audioActivity, views.youText, ccdFlag);
                        }
                    }
            }
            //提示文案
            if (TextUtils.isEmpty(item.getTip())) {
                views.youTip.setVisibility(View.GONE);
            } else {
                // A tip shows as HTML with the same line-break replacement, and its links are
                // bound through bindTipLinks with the row's ccdFlag.
                views.youTip.setVisibility(View.VISIBLE);
                String msg = item.getTip().replace("\n", "<br>").replace("\t", "<br>");
                views.youTip.setText(Html.fromHtml(msg));
                Utils.bindTipLinks(activity, views.youTip, ccdFlag);
            }

            // Long press on the content area: string-type messages get only delete at position 0;
            // others get copy and delete at positions 0 and 1.
            views.youContentLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    if (item.getMsgType() == CustomerMsgBean.TYPE_STRING) {
                        addMenuItem(menu, 1, 0, item);
                    } else {
                        addMenuItem(menu, 0, 0, item);
                        addMenuItem(menu, 1, 1, item);
                    }
                }
            });
        } else {

            //发送给他人信息
            views.youLayout.setVisibility(View.GONE);
            // Sent bubble; the status handling below reads the IM send status, and a null message
            // skips it.
            views.meLayout.setVisibility(View.VISIBLE);
            views.prizeLayout.setVisibility(View.GONE);
            views.meStateTv.setVisibility(View.GONE);//消息状态（文字）
            if (item.getMessage() != null){
                // On success the read (green) or unread (orange) background is set on the status
                // views, but every status view stays hidden in both cases.
                if (item.getMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                    if (item.getMessage().isPeerRead()){//已读 绿色
                        views.meStateTv.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        views.meStateImg.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        views.meStateTv.setVisibility(View.GONE);
                        views.meStateImg.setVisibility(View.GONE);
                        views.meStateFailed.setVisibility(View.GONE);
                        views.messageStateFailed.setVisibility(View.GONE);
                        views.meStateTvSending.setVisibility(View.GONE);
                        views.meStateImgSending.setVisibility(View.GONE);

                    }else {//发送 橙色
                        views.meStateTv.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                        views.meStateImg.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                        views.meStateTv.setVisibility(View.GONE);
                        views.meStateImg.setVisibility(View.GONE);
                        views.meStateFailed.setVisibility(View.GONE);
                        views.messageStateFailed.setVisibility(View.GONE);
                        views.meStateTvSending.setVisibility(View.GONE);
                        views.meStateImgSending.setVisibility(View.GONE);
                    }

                } else if (item.getMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {//sending
                    // While sending, both sending views get the sending animation and it is
                    // restarted from its first frame, since stop before start makes a running
                    // drawable begin again. The views themselves stay GONE here.
                    views.meStateTvSending.setVisibility(View.GONE);
                    views.meStateTvSending.setImageResource(R.anim.chat_message_state_sending);
                    AnimationDrawable textSendingAnim = (AnimationDrawable) views.meStateTvSending.getDrawable();
                    if (textSendingAnim.isRunning()) {
                        textSendingAnim.stop();
                    }
                    textSendingAnim.start();

                    views.meStateImgSending.setVisibility(View.GONE);
                    views.meStateImgSending.setImageResource(R.anim.chat_message_state_sending);
                    AnimationDrawable imageSendingAnim = (AnimationDrawable) views.meStateImgSending.getDrawable();
                    if (imageSendingAnim.isRunning()) {
                        imageSendingAnim.stop();
                    }
                    imageSendingAnim.start();
                    views.meStateTv.setVisibility(View.GONE);
                    views.meStateImg.setVisibility(View.GONE);
                    views.meStateFailed.setVisibility(View.GONE);
                    views.messageStateFailed.setVisibility(View.GONE);
                } else if (item.getMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                    // A failed send shows both failure icons; tapping the first shows the text
                    // kept in the message's local custom data.
                    views.meStateFailed.setVisibility(View.VISIBLE);
                    views.messageStateFailed.setVisibility(View.VISIBLE);
                    views.meStateTvSending.setVisibility(View.GONE);
                    views.meStateImgSending.setVisibility(View.GONE);
                    views.meStateTv.setVisibility(View.GONE);//消息状态（文字）
                    views.meStateImg.setVisibility(View.GONE);//消息状态（图片）
                    views.meStateFailed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.showMessage(item.getMessage().getLocalCustomData());
                        }
                    });
                } else {
                    views.meStateTv.setVisibility(View.GONE);//消息状态（文字）
                    views.meStateImg.setVisibility(View.GONE);//消息状态（图片）
                    views.meStateFailed.setVisibility(View.GONE);
                    views.messageStateFailed.setVisibility(View.GONE);
                    views.meStateTvSending.setVisibility(View.GONE);
                    views.meStateImgSending.setVisibility(View.GONE);
                }
            }
            //头像
            imageLoader.displayImage(avatarUrl, views.meAvatar, new BitmapImageListener(views.meAvatar));

            views.meAiTag.setVisibility(View.GONE);
            boolean isAI = false;
            // Same AI test as on the received side, applied to the sent bubble's frame, tag and AI
            // label.
            if (item.getCcdObj() != null && (((ImageCCDBean) item.getCcdObj()).getType() == 505 || ((ImageCCDBean) item.getCcdObj()).getType() == 506)) {
                views.meSvgaAvatar.setVisibility(View.VISIBLE);
                views.meSvgaAvatar.setTag(avatarFrameUrl);
                isAI = true;
            }else{
                views.meSvgaAvatar.setTag("");
                views.meSvgaAvatar.setVisibility(View.GONE);
            }

            if (null != item.getSoundMessageBean()){//播放语音-开始
                if (isAI){
                    views.meAiTag.setVisibility(View.VISIBLE);
                }
                views.meTextLayout.setVisibility(View.VISIBLE);
                views.meImageLayout.setVisibility(View.GONE);
                    views.meAudioIcon.setVisibility(View.VISIBLE);
                // Same margin rule as on the received side: over 10 seconds 30 px, otherwise 20
                // px.
                if (item.getSoundMessageBean().getDuration() > 10){
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) views.meText.getLayoutParams();
                    linearParams.setMargins(30,0,10,0);
                }else{
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) views.meText.getLayoutParams();
                    linearParams.setMargins(20,0,10,0);
                }

                final ImageView voiceIcon = views.meAudioIcon;
                views.meText.setText(item.getSoundMessageBean().getDuration()+"''");

                // The player section of the sent bubble is the tap target; item.isLeft() is false
                // here, so the sent-side drawable animates.
                views.meAudioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(item, item.isLeft(), voiceIcon);
                    }
                });

                // This menu adds delete directly, with the IM message also under content, and
                // attaches no listener, so the choice does not pass through menuItemClickListener.
                views.meAudioLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("MSG_INFO", item);
                        intent.putExtra("content", item.getMessage());
                        menu.add(0, 1, 0, activity.getString(R.string.menu_delete)).setIntent(intent);
                    }
                });
                //播放语音-结束
            }else if (null != item.getImageMessageBean()) {
                    // Sent images follow the same sizing, loading and viewer rules as received
                    // images, drawn into meBitmap.
                    views.meLayout.setVisibility(View.VISIBLE);
                    views.meImageLayout.setVisibility(View.VISIBLE);
                    views.meTextLayout.setVisibility(View.GONE);
                    views.cardView.setVisibility(View.GONE);
                    final V2TIMImageElem elem = item.getImageMessageBean().getElem();
                    views.meBitmap.setVisibility(View.VISIBLE);
                    views.meVideoTime.setVisibility(View.GONE);
                    views.meVideoPlay.setVisibility(View.GONE);
                    if (null != elem.getImageList() && elem.getImageList().size() > 0){
                        if (elem.getImageList().get(0).getHeight() != 0 && elem.getImageList().get(0).getWidth() != 0){
                            ViewGroup.LayoutParams bitmapParams = views.meBitmap.getLayoutParams();
                            V2TIMImageElem.V2TIMImage image = elem.getImageList().get(0);
                            if (image.getHeight() > image.getWidth()){
                                if (image.getHeight() > maxImageSize){
                                    bitmapParams.height = maxImageSize;
                                    bitmapParams.width = maxImageSize * image.getWidth() / image.getHeight();
                                }else {
                                    bitmapParams.height = image.getHeight();
                                    bitmapParams.width = image.getWidth();
                                }
                            }else {
                                if (image.getWidth() > maxImageSize){
                                    bitmapParams.width = maxImageSize;
                                    bitmapParams.height = maxImageSize * image.getHeight() / image.getWidth();
                                }else{
                                    bitmapParams.height = image.getHeight();
                                    bitmapParams.width = image.getWidth();
                                }
                            }
                            views.meBitmap.setLayoutParams(bitmapParams);

                        }
                    }
                    try {
                        ImageLoader2.loadImageNoCache(activity,elem.getImageList().get(0).getUrl(), views.meBitmap);
                        views.meBitmap.setOnClickListener(new View.OnClickListener() {//查看大图
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (!TextUtils.isEmpty(elem.getImageList().get(0).getUrl())){
                                        Intent intent = new Intent(activity, ImageDragActivity.class);
                                        intent.putExtra("url", elem.getImageList().get(0).getUrl());
                                        intent.putExtra("canLongClick",false);
                                        activity.startActivity(intent);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if (null != item.getVideoMessageBean()){
                // Sent videos mirror the received video branch, with tag checks made against
                // meBitmap.
                views.meLayout.setVisibility(View.VISIBLE);
                views.meImageLayout.setVisibility(View.VISIBLE);
                views.meTextLayout.setVisibility(View.GONE);
                views.cardView.setVisibility(View.GONE);
                final V2TIMVideoElem elem = item.getVideoMessageBean().getElem();
                views.meBitmap.setVisibility(View.VISIBLE);
                views.meVideoPlay.setVisibility(View.VISIBLE);
                views.meVideoTime.setVisibility(View.VISIBLE);
                if (elem.getSnapshotHeight() != 0 && elem.getSnapshotWidth() != 0){
                    ViewGroup.LayoutParams bitmapParams = views.meBitmap.getLayoutParams();
                    if (elem.getSnapshotHeight() > elem.getSnapshotWidth()){
                        if (elem.getSnapshotHeight() > maxImageSize){
                            bitmapParams.height = maxImageSize;
                            bitmapParams.width = maxImageSize * elem.getSnapshotWidth() / elem.getSnapshotHeight();
                        }else {
                            bitmapParams.height = elem.getSnapshotHeight();;
                            bitmapParams.width = elem.getSnapshotWidth();
                        }
                    }else {
                        if (elem.getSnapshotWidth() > maxImageSize){
                            bitmapParams.width = maxImageSize;
                            bitmapParams.height = maxImageSize * elem.getSnapshotHeight() / elem.getSnapshotWidth();
                        }else{
                            bitmapParams.height = elem.getSnapshotHeight();;
                            bitmapParams.width = elem.getSnapshotWidth();
                        }
                    }
                    views.meBitmap.setLayoutParams(bitmapParams);
                }
                views.meVideoTime.setText(DateUtils.formatDurationColon(elem.getDuration()));

                elem.getSnapshotUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (views.meBitmap.getTag(R.id.iv_chat_me_bitmap) != item) {
                            return;
                        }
                        ImageLoader2.loadImageNoCache(activity,s,views.meBitmap);
                    }

                    @Override
                    public void onError(int code, String s) {
                        if (views.meBitmap.getTag(R.id.iv_chat_me_bitmap) != item) {
                            return;
                        }
                        ImageLoader2.loadResource(activity,R.drawable.fish_nothing, views.meBitmap);
                    }
                });
                elem.getVideoUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(final String url) {
                        if (views.meBitmap.getTag(R.id.iv_chat_me_bitmap) != item) {
                            return;
                        }
                        views.meVideoPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)){
                                    VideoPlayActivity.start(activity,url);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int i, final String s) {
                        if (views.meBitmap.getTag(R.id.iv_chat_me_bitmap) != item) {
                            return;
                        }
                        views.meVideoPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showMessage(s);
                            }
                        });
                    }
                });
            } else {
                // Everything else on the sent side is treated as text: emoji text goes through the
                // spannable builder, other text is set as plain text without HTML conversion or
                // link binding.
                views.meTextLayout.setVisibility(View.VISIBLE);
                views.meAudioIcon.setVisibility(View.GONE);
                views.meImageLayout.setVisibility(View.GONE);

                if (EmojiLoader.containsEmoji(item.getMsgContent())) {
                    SpannableStringBuilder ssb = textFormatter.buildSpannable(item.getMsgContent());
                    RichTextBinder.bind(views.meText, ssb);
                } else {
                    views.meText.setText(item.getMsgContent());
                }

                // Only this branch gives the own avatar a click, opening the card for the
                // logged-in user id; other kinds keep the null listener from the reset.
                views.meAvatar.setOnClickListener(new AvatarClickListener(userId));

                // Long press on the text offers copy, delete and resend at positions 0, 1 and 2.
                views.meText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        addMenuItem(menu, 0, 0, item);
                        addMenuItem(menu, 1, 1, item);
                        addMenuItem(menu, 2, 2, item);
                    }
                });
            }

        }
    }

    /**
     * Finds the message by IM message id and swaps in the new parser at the same index. The loop
     * does not stop early, so with duplicate ids the last match is replaced; no match changes
     * nothing. Each list entry needs a message with an id.
     */
    public void updateMessage(MsgParser msgParser) {
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getMsgID().equals(msgParser.getMessage().getMsgID())) {
                index = i;
            }
        }
        if (index > -1) {
            // Remove then add at the same index keeps the order; notifyItemChanged rebinds only
            // that row.
            messages.remove(index);
            messages.add(index, msgParser);
            notifyItemChanged(index);
        }
    }

    /**
     * The position is looked up before removing, since the notify call needs it after the element
     * is gone.
     */
    public void removeMessage(MsgParser msgParser) {
        int index = messages.indexOf(msgParser);
        messages.remove(msgParser);
        notifyItemRemoved(index);
    }
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // Stops both avatar frame animations when a holder leaves use; onViewAttachedToWindow
        // restarts them from the tags set in convert.
        super.onViewRecycled(holder);
        SVGAImageView youSvga = holder.getView(R.id.svga_you_avatar);
        ImageLoader2.stopSvga(youSvga);
        SVGAImageView meSvga = holder.getView(R.id.svga_me_avatar);
        ImageLoader2.stopSvga(meSvga);
    }

    /**
     * Like updateMessage, but builds a new MsgParser from the raw IM message with
     * MsgParser.Companion.parse; with duplicate ids the last match wins.
     */
    public void replaceMessage(V2TIMMessage v2Message) {
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getMsgID().equals(v2Message.getMsgID())) {
                index = i;
            }
        }
        if (index != -1) {
            messages.remove(index);
            MsgParser msgParser = MsgParser.Companion.parse(v2Message);
            messages.add(index, msgParser);
            notifyItemChanged(index);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        SVGAImageView youSvga = holder.getView(R.id.svga_you_avatar);
        // The tag holds the frame URL, or the empty string for non-AI rows, which skips loading;
        // an animation already running is left alone.
        String youAvatarFrameUrl = (String)youSvga.getTag();
        if (!TextUtils.isEmpty(youAvatarFrameUrl) && !youSvga.isAnimating()) {
            ImageLoader2.loadSvgaDrawable(activity,youAvatarFrameUrl, youSvga);
        }
        SVGAImageView meSvga = holder.getView(R.id.svga_me_avatar);
        String meAvatarFrameUrl = (String)meSvga.getTag();
        if (!TextUtils.isEmpty(meAvatarFrameUrl) && !meSvga.isAnimating()) {
            ImageLoader2.loadSvgaDrawable(activity,meAvatarFrameUrl, meSvga);
        }
    }

    /**
     * Captures the user id and the ccdFlag of the row being bound; copying the flag matters
     * because the field is overwritten by the next convert call before any tap.
     */
    private class AvatarClickListener implements View.OnClickListener {
        private int userId;
        private final String cardFlag;

        public AvatarClickListener(int userId) {
            this.userId = userId;
            this.cardFlag = ccdFlag;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only acts when attached to one of the two avatar views.
            if (id == R.id.iv_chat_me_avatar || id == R.id.iv_chat_you_avatar) {
                openCard(userId, cardFlag);
            }
        }

    }

    /**
     * Holds view references for one bind; convert fills it and drops it when the bind ends.
     */
    private class ChatItemViews {
        //对方

        RelativeLayout youLayout;
        ImageView youAvatar;
        TextView youNickname;
        TextView youTip;
        TextView chatTime;
        TextView youText;
        SVGAImageView youSvgaAvatar;
        TextView youSendButton;

        RelativeLayout youBitmapLayout;
        ImageView youBitmap;
        ImageView youBitmapFrame;
        TextView youVideoTime;
        ImageView youVideoPlay;

        LinearLayout youContentLayout;
        TextView youAiTag;

        ImageView youAudioIcon;
        ProgressBar youAudioBar;

        ImageView meBitmapFrame;
        ImageView meBitmap;
        TextView meVideoTime;
        ImageView meVideoPlay;

        RelativeLayout meLayout;
        ImageView meStateTv;
        ImageView meStateImg;
        LinearLayout meTextLayout;
        LinearLayout meImageLayout;
        TextView meText;

        ImageView meAvatar;
        SVGAImageView meSvgaAvatar;
        TextView meAiTag;
        ImageView meAudioIcon;
        ProgressBar meAudioBar;
        LinearLayout meAudioLayout;

        ImageView giftUidImage;
        ImageView giftFuidImage;
        ImageView giftIdImage;
        TextView giftNickname;
        TextView giftNum;
        LinearLayout giftLayout;

        RelativeLayout prizeLayout;
        TextView prizeText;

        ImageView icebreakAvatar;
        TextView messageText;
        LinearLayout icebreakLayout;

        RelativeLayout propGuideLayout;

        ImageView meStateFailed;
        ImageView messageStateFailed;
        ImageView meStateTvSending;
        ImageView meStateImgSending;
        Button thanksButton;

        CardView cardView;
        ImageView cardImage;
        ImageView cardPlay;
        LinearLayout cardDescLayout;
        TextView cardText;
        RelativeLayout detailLayout;
        TextView detailText;
        ImageView detailBack;
        View divider;
    }

    /**
     * Image callback for avatars and bitmap frames: frame views are sized to a quarter of the
     * display width with height by the bitmap ratio, and all other views get
     * Utils.getRoundedBitmap with radius 0.
     */
    public class BitmapImageListener implements ImageLoader.ImageListener {
        private ImageView target;

        public BitmapImageListener(ImageView view) {
            target = view;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Bitmap bitmap = response.getBitmap();
            // Before the image loads the bitmap is null: the view is cleared, and no size is
            // taken from it.
            if (bitmap == null) {
                target.setImageBitmap(null);
                return;
            }
            // On a 1080 px wide display the width is 270, and a bitmap 400 wide by 600 high gives
            // 270 * 600 / 400 = 405 px high; evaluation goes left to right, so the quarter is
            // rounded down first.
            if (target.getId() == R.id.tv_chat_me_bitmap || target.getId() == R.id.tv_chat_you_bitmap){
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.width = DensityUtils.getDisplayWidth() / 4;
                layoutParams.height = DensityUtils.getDisplayWidth() / 4 * bitmap.getHeight() / bitmap.getWidth();
                target.setImageBitmap(bitmap);
            }else{
                target.setImageBitmap(Utils.getRoundedBitmap(bitmap, 0.0F));
            }

        }

        /**
         * Errors leave the target view as it was.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

}
