/*
 * Binds a list of chat messages to ListView rows, drawing each row as an incoming bubble, an
 * outgoing bubble with a send-state marker, or a full-width card, gift, prompt or notice row,
 * depending on the sender id, the message type and the chat mode. getView inflates one shared
 * layout per row and resets its visibilities and click listeners. It then turns on only the parts
 * the current message needs and attaches listeners that capture that message, so taps open
 * profiles, gift screens, deep links, video or a full-size image. Voice playback goes through one
 * shared audio player. The adapter remembers the last started URL and writes each message's
 * isProgress field, which getView reads on the next redraw to show a spinner or a still icon.
 * setChatMode affects rows drawn after it is called, and release stops playback.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.BaseAdapter;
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
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.ui.notificationbox.VideoPlayActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import app.account.CustomerServiceManager;
import app.audio.AudioPlayer;
import app.common.AppPrefs;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.LocationData;
import app.common.LoginPrefs;
import app.emoji.EmojiLoader;
import app.emoji.FileEmojiBuilder;
import app.message.GiftHelper;
import app.pk.ImageLoader2;
import app.text.RichTextBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Every row uses the same chat_lv_item layout, and getView shows or hides its parts, so the
 * adapter reports a single view type. Per-row state that must survive recycling lives in the
 * MessageInfo objects, not in the views.
 */
public class MessageListAdapter extends BaseAdapter {

    /**
     * Read directly by getView and the click listeners, and replaced by updateMessages. Entries in
     * the list may be null; getView then returns the reset row without binding anything.
     */
    private List<MessageInfo> messages;
    /**
     * Card mode is on only when this equals "1". In that mode bubbles give way to the card view,
     * and openCard does nothing. A null value behaves like any other non-"1" value.
     */
    private String chatMode;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    LoginPrefs settings;

    private AudioPlayer audioPlayer;
    /**
     * One animation instance for each side, shared by all rows. Only the row that most recently
     * received it through setImageDrawable in onPrepared shows the moving frames.
     */
    private AnimationDrawable youAudioAnimation;
    private AnimationDrawable meAudioAnimation;
    /**
     * URL most recently passed to audioPlayer.play. A tap compares its message URL with this value
     * to decide between stopping, restarting or switching tracks. It starts as null, so the first
     * tap always takes the switch path.
     */
    private String playingUrl;
    private AudioManager audioManager;

    private ChatActionListener actionListener;
    /**
     * Id of the logged-in user. A message whose sender differs from it is drawn on the "you" side,
     * and all other messages are drawn on the "me" side.
     */
    private int uid;
    private LoginResultInfo loginUser;
    /**
     * The logged-in user's avatar, drawn on outgoing rows. partnerAvatar is the avatar passed in
     * by the caller, and the outgoing gift row uses it for the receiver.
     */
    private String avatar;
    private String partnerAvatar;

    GiftHelper dataHelper;

    /**
     * Both activity and hostActivity are set from the same constructor argument. Some call sites
     * use one field and some use the other.
     */
    private BaseActivity activity;

    private BaseActivity hostActivity;

    /**
     * Callbacks into the screen that owns the adapter, for actions that need the chat's send and
     * prop logic. Every call site checks it for null first.
     */
    public interface ChatActionListener {
        void sendText(String content, int chattype, boolean goon);
        void thankGift(String id, long dateline);
        void useProp(int pid);
    }

    /**
     * Reads the login info up front, so AppPrefs.getLoginInfo must return a user here or the
     * getUserId call throws. Both voice animations are built with three frames of 300 ms each and
     * set to loop, giving a cycle of 900 ms that repeats until stop is called.
     */
    public MessageListAdapter(BaseActivity activity, List<MessageInfo> messages, String avatar, ChatActionListener actionListener) {
        this.actionListener = actionListener;
        loginUser = AppPrefs.getLoginInfo(activity);
        uid = loginUser.getUserId();
        this.avatar = loginUser.getAvatar();
        this.activity = activity;
        this.partnerAvatar = avatar;
        this.hostActivity = activity;
        this.messages = messages;
        this.imageLoader = ImageLoader.getInstance(activity);
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataHelper = GiftHelper.getInstance();
        settings = LoginPrefs.getInstance();
        audioPlayer = AudioPlayer.getInstance();
        meAudioAnimation = new AnimationDrawable();
        youAudioAnimation = new AnimationDrawable();
        this.meAudioAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_one), 300);
        this.meAudioAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_two), 300);
        this.meAudioAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_three), 300);
        this.meAudioAnimation.setOneShot(false);
        this.youAudioAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_one), 300);
        this.youAudioAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_two), 300);
        this.youAudioAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_three), 300);
        this.youAudioAnimation.setOneShot(false);
    }

    /**
     * Wraps the two URLs in a PhotoInfo: the first becomes the preview URL and the second the
     * full-size URL. It then shows them in a BigAvatarFragment dialog tagged "dialog" on the host
     * activity's fragment manager.
     */
    private void showBigAvatar(String avatar, String bitmap) {
        PhotoInfo photo = new PhotoInfo();
        photo.setUrl(avatar);
        photo.setBigUrl(bitmap);
        BigAvatarFragment bigAvatarFragment = BigAvatarFragment.newInstance(photo);
        bigAvatarFragment.show(hostActivity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Opens the profile card for the given user id, with request code 100 so the host activity
     * gets the result. In card mode ("1") profiles are not opened, so avatar taps there do
     * nothing.
     */
    private void openCard(int uid){
        if (!TextUtils.isEmpty(chatMode) && chatMode.equals("1")) {
            return;
        }
        Intent intent = new Intent(hostActivity, CardActivity.class);
        intent.putExtra("id", uid);
        hostActivity.startActivityForResult(intent, 100);

    }

    /**
     * Replaces the backing list. With isUpdate false the ListView is not told about the change,
     * yet getView and getCount already read the new list, so the caller should notify soon
     * afterwards.
     */
    public void updateMessages(List<MessageInfo> messages, boolean isUpdate) {
        this.messages = messages;
        if (isUpdate) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still index the list directly, so they
        // are only called while it is non-null.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the id is the position, so it changes whenever messages are
        // inserted above.
        return position;
    }

    /**
     * Builds or recycles a row in three stages. First it finds the views once and caches them in a
     * ViewHolder tag. Then it resets the shared parts to their default state. Last it branches on
     * the sender and the message type, and each branch switches on only its own parts.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row inflates with a null parent, so the root's layout params come from the
        // ListView rather than from the XML.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_lv_item, null);
            holder.gift = (LinearLayout) convertView.findViewById(R.id.ll_gift);
            holder.giftUid = (ImageView) convertView.findViewById(R.id.iv_gift_uid);
            holder.giftFuid = (ImageView) convertView.findViewById(R.id.iv_gift_fuid);
            holder.giftId = (ImageView) convertView.findViewById(R.id.iv_gift_id);
            holder.giftNum = (TextView) convertView.findViewById(R.id.tv_gift_num);
            holder.giftNickname = (TextView) convertView.findViewById(R.id.tv_gift_nickname);
            holder.prize = (RelativeLayout) convertView.findViewById(R.id.rl_prize);
            holder.prizeText = (TextView) convertView.findViewById(R.id.tv_prize);
            holder.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
            holder.youLayout = (RelativeLayout) convertView.findViewById(R.id.ll_chat_you);
            holder.youAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_you_avatar);
            holder.youNickname = (TextView) convertView.findViewById(R.id.tv_you_nickname);
            holder.youText = (TextView) convertView.findViewById(R.id.tv_chat_you_context);
            holder.youBitmap = (ImageView) convertView.findViewById(R.id.tv_chat_you_bitmap);
            holder.youBitmapLayout = (RelativeLayout) convertView.findViewById(R.id.rl_chat_you_bitmap);
            holder.youSend = (TextView) convertView.findViewById(R.id.btn_chat_you_send);
            holder.youBubble = (LinearLayout) convertView.findViewById(R.id.ll_chat_linearLayout1);
            holder.youTips = (TextView) convertView.findViewById(R.id.tv_chat_you_context_tips);
            holder.youAudio = (ImageView) convertView.findViewById(R.id.im_chat_you_audio);
            holder.youAudioProgress = (ProgressBar) convertView.findViewById(R.id.im_chat_you_bar);
            holder.mePlayer = (LinearLayout) convertView.findViewById(R.id.ll_chat_me_auido_player);
            holder.meLayout = (RelativeLayout) convertView.findViewById(R.id.ll_chat_me);
            holder.meTextContent = (LinearLayout) convertView.findViewById(R.id.fl_me_content_text);
            holder.meImageContent = (LinearLayout) convertView.findViewById(R.id.fl_me_content_img);
            holder.stateText = (ImageView) convertView.findViewById(R.id.btn_chat_state_tv);
            holder.stateImg = (ImageView) convertView.findViewById(R.id.btn_chat_state_img);
            holder.stateTextSending = (ImageView) convertView.findViewById(R.id.btn_chat_state_tv_sending);
            holder.stateImgSending = (ImageView) convertView.findViewById(R.id.btn_chat_state_img_sending);
            holder.meAudio = (ImageView) convertView.findViewById(R.id.im_chat_me_audio);
            holder.meAudioProgress = (ProgressBar) convertView.findViewById(R.id.im_chat_me_bar);
            holder.meText = (TextView) convertView.findViewById(R.id.tv_chat_me_context);
            holder.meBitmap = (ImageView) convertView.findViewById(R.id.tv_chat_me_bitmap);
            holder.meAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_me_avatar);
            holder.icebreaking = (LinearLayout) convertView.findViewById(R.id.ll_icebreaking);
            holder.icebreakingAvatar = (ImageView) convertView.findViewById(R.id.iv_icebreaking_avatar);
            holder.message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.thanksButton = (Button) convertView.findViewById(R.id.btn_thanks);
            holder.propguide = (RelativeLayout) convertView.findViewById(R.id.rl_propguide);
            holder.stateFailed = (ImageView) convertView.findViewById(R.id.iv_chat_state_failed);
            holder.messageStateFailed = (ImageView) convertView.findViewById(R.id.iv_message_state_failed);
            holder.cardChat = (CardView) convertView.findViewById(R.id.cv_chat);
            holder.cardImage = (ImageView) convertView.findViewById(R.id.iv_cv_chat);
            holder.cardPlay = (ImageView) convertView.findViewById(R.id.iv_cv_chat_play);
            holder.cardDec = (LinearLayout) convertView.findViewById(R.id.ll_dec);
            holder.cardText = (TextView) convertView.findViewById(R.id.tv_cv_chat);
            holder.detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
            holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.detailBack = (ImageView) convertView.findViewById(R.id.iv_detail_back);
            holder.line = convertView.findViewById(R.id.view_line);

            ViewGroup.LayoutParams params = holder.cardImage.getLayoutParams();
            // Default card image height is half the available width, where the available width is
            // the screen width minus 38 dp. For example, on a 1080 px screen where dp2px(38.0f)
            // returns 114, the height is 50 * 966 / 100 = 483 px. Types 10 and 11 later replace
            // this with the height that keeps the image's aspect ratio.
            params.height = 50 * (Utils.getScreenWidth() - DensityUtils.dp2px(38.0f)) / 100;
            holder.cardImage.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows whatever the previous message left visible. Each of these
        // parts is hidden here, and the branches below turn on only what they need.
        holder.propguide.setVisibility(View.GONE);
        holder.icebreaking.setVisibility(View.GONE);
        holder.meAudioProgress.setVisibility(View.GONE);
        holder.gift.setVisibility(View.GONE);
        holder.stateFailed.setVisibility(View.GONE);
        holder.messageStateFailed.setVisibility(View.GONE);
        holder.cardChat.setVisibility(View.GONE);
        holder.cardDec.setVisibility(View.VISIBLE);
        holder.cardPlay.setVisibility(View.GONE);
        holder.detailText.setVisibility(View.GONE);
        holder.detailBack.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        final MessageInfo message = messages.get(position);
        // Click listeners are cleared for the same reason. Otherwise a tap on a recycled row would
        // act on the message that was bound to it before.
        holder.youAvatar.setOnClickListener(null);
        holder.youSend.setOnClickListener(null);
        holder.thanksButton.setOnClickListener(null);
        holder.meAvatar.setOnClickListener(null);
        holder.youBitmap.setOnClickListener(null);
        holder.youBubble.setOnClickListener(null);
        holder.meBitmap.setOnClickListener(null);
        holder.mePlayer.setOnClickListener(null);
        // Card mode swaps the incoming bubble for the card for every row. Individual type branches
        // below may change these two views again.
        if ("1".equals(chatMode)) {
            holder.youBubble.setVisibility(View.GONE);
            holder.cardChat.setVisibility(View.VISIBLE);
        } else {
            holder.youBubble.setVisibility(View.VISIBLE);
            holder.cardChat.setVisibility(View.GONE);
        }
        // A null entry keeps the reset row: no time, no bubbles, no listeners.
        if (message != null) {
            // 信息消息时间处理
            if (position == 0 || messages.get(position).getDateline() - messages.get(position - 1).getDateline() > 300) {
                // The time header is shown on the first row, and wherever more than 300 seconds
                // separate a message from the one above it. For example, datelines 1000 and 1301
                // differ by 301, so the header shows; datelines 1000 and 1300 differ by 300, so it
                // does not.
                holder.time.setVisibility(View.VISIBLE);
                // Datelines are in seconds and Date takes milliseconds, hence the multiplication
                // by 1000.
                Date date = new Date(message.getDateline() * 1000);
                // A new formatter is built for each row, with the device's default time zone and
                // locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = simpleDateFormat.format(date);
                holder.time.setText(time);
            } else {
                holder.time.setVisibility(View.GONE);
            }
            // Incoming branch: the sender is not the logged-in user. The branch starts from a
            // plain text bubble with no image, no audio icon and no prize row, and each type below
            // adjusts from there.
            if ((uid != message.getFrom())) {
                holder.youLayout.setVisibility(View.VISIBLE);
                holder.meLayout.setVisibility(View.GONE);
                holder.prize.setVisibility(View.GONE);
                holder.youBubble.setVisibility(View.VISIBLE);
                holder.youBitmapLayout.setVisibility(View.GONE);
                holder.youAudio.setVisibility(View.GONE);
                // Messages from the service-center id show a fixed service avatar and a visible
                // nickname. When the message carries no nickname, a fixed default label is shown
                // instead.
                if (CustomerServiceManager.isServiceCenterUid(message.getFrom())) {
                    imageLoader.displayImage(ResourceManager.getServiceCenterAvatar(), holder.youAvatar,
                            new AvatarImageListener(holder.youAvatar));
                    String nickname = message.getNickname();
                    holder.youNickname.setVisibility(View.VISIBLE);
                    holder.youNickname.setText(StringUtils.isEmpty(nickname) ? "星聊官方客服" : nickname);
                } else {
                    holder.youNickname.setVisibility(View.GONE);
                    imageLoader.displayImage(message.getAvatar(), holder.youAvatar,
                            new AvatarImageListener(holder.youAvatar));
                }
                // The listener captures the sender id. OpenProfileListener only acts when the
                // tapped view is one of the avatar or gift-avatar ids.
                holder.youAvatar.setOnClickListener(new OpenProfileListener(message.getFrom()));
                holder.youSend.setVisibility(View.GONE);
                // Types 20 and 21 both show the youSend button, which opens the gift screen for
                // the sender. Type 20 also passes status 1 in the intent and type 21 does not.
                if (message.getType() == 20) {
                    holder.youSend.setVisibility(View.VISIBLE);
                    holder.youSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(hostActivity, GiftActivity.class);
                            intent.putExtra("fuid", message.getFrom());
                            intent.putExtra("status", 1);
                            hostActivity.startActivity(intent);
                        }
                    });
                } else if (message.getType() == 21) {
                    holder.youSend.setVisibility(View.VISIBLE);
                    holder.youSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(hostActivity, GiftActivity.class);
                            intent.putExtra("fuid", message.getFrom());
                            hostActivity.startActivity(intent);
                        }
                    });
                } else if (message.getType() == 22) {
                    // Type 22 hides both bubble sides and shows the icebreaking panel. Its thanks
                    // button first sends a fixed thanks text with chattype 1 and goon false, and
                    // then reports the message id and dateline through thankGift.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreaking.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(message.getAvatar(), holder.icebreakingAvatar);
                    holder.message.setText(message.getMessage());
                    holder.thanksButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.sendText(hostActivity.getString(R.string.chat_thanks_gift), 1, false);
                                actionListener.thankGift(message.getId(), message.getDateline());
                            }
                        }
                    });
                } else if (message.getType() == 101) {
                    // Type 101 shows the prop guide panel. Its two views are looked up on every
                    // bind instead of being cached in the holder.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreaking.setVisibility(View.GONE);
                    holder.propguide.setVisibility(View.VISIBLE);
                    TextView propguideMsg = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                    Button propguideBtn = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                    propguideMsg.setText(message.getMessage());
                    // The button label comes from the message's url field.
                    propguideBtn.setText(message.getUrl());
                    propguideBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The prop id and the owned count arrive in the latitude and longitude
                            // fields and are truncated to int, so for example 3.0 becomes 3.
                            // useProp fires only when the count is exactly 1; any other count
                            // makes the tap do nothing.
                            int pid = (int) message.getLatitude();
                            int havecount = (int) message.getLongitude();
                            if (havecount==1&&actionListener!=null){
                                actionListener.useProp(pid);
                            }
                        }
                    });
                } else if (message.getType() == 24) {
                    // Type 24 shows the same prop guide panel with only its text and with the
                    // button hidden.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreaking.setVisibility(View.GONE);
                    holder.propguide.setVisibility(View.VISIBLE);
                    TextView propguideMsg = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                    Button propguideBtn = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                    propguideBtn.setVisibility(View.GONE);
                    propguideMsg.setText(message.getMessage());
                } else if (messages.get(position).getType() == 2) {
                    // 图片消息
                    holder.youBubble.setVisibility(View.GONE);
                    // Image messages load the thumbnail through AvatarImageListener. Its size
                    // branch gives bubble images a quarter of the display width and keeps their
                    // aspect ratio.
                    holder.youBitmapLayout.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(message.getThumburl(), holder.youBitmap,
                            new AvatarImageListener(holder.youBitmap));
                    holder.meAvatar.setOnClickListener(new OpenProfileListener(message.getUid()));
                    holder.youBitmap.setOnClickListener(new MessageClickListener(message, holder, position));
                    // The context menu for an incoming image offers only delete (item id 1). Its
                    // intent carries the message id, dateline and content for whoever handles the
                    // menu selection.
                    holder.youBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            menu.add(0, 1, 0, hostActivity.getString(R.string.menu_delete)).setIntent(intent);

                        }
                    });
                } else if (messages.get(position).getType() == 3) {
                    // 语音消息
                    holder.youBubble.setVisibility(View.VISIBLE);
                    holder.meImageContent.setVisibility(View.GONE);
                    holder.youBitmapLayout.setVisibility(View.GONE);
                    holder.youAudio.setVisibility(View.VISIBLE);
                    // isProgress 1 means the clip is buffering, so the spinner replaces the
                    // speaker icon. 2 means the clip is idle and shows the still frame. Any other
                    // value keeps the icon visible as set just above.
                    if (message.isProgress == 1) {
                        holder.youAudioProgress.setVisibility(View.VISIBLE);
                        holder.youAudio.setVisibility(View.GONE);
                    } else if (message.isProgress == 2) {
                        holder.youAudioProgress.setVisibility(View.GONE);
                        holder.youAudio.setImageResource(R.drawable.chat_me_auido_three);
                    }
                    holder.youSend.setVisibility(View.GONE);
                    // Longer clips get a wider left margin on the duration label: 30 px when the
                    // clip runs over 10 seconds and 20 px otherwise. The params object is changed
                    // in place.
                    if (message.getDuration() > 10) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.youText.getLayoutParams();
                        params.setMargins(30, 0, 10, 0);
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.youText.getLayoutParams();
                        params.setMargins(20, 0, 10, 0);
                    }
                    holder.youTips.setVisibility(View.GONE);
                    // The duration is shown with two apostrophes appended, so a 7-second clip
                    // reads 7''.
                    holder.youText.setText(message.getDuration() + "''");
                    // Tapping the bubble starts, stops or switches playback through
                    // MessageClickListener, which branches on the bubble's view id.
                    holder.youBubble.setOnClickListener(new MessageClickListener(message, holder, position));

                } else if (message.getType() == 25) {
                    // Type 25 draws the gift row. The sender's avatar goes on the left and the
                    // logged-in user's avatar on the right.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.prize.setVisibility(View.GONE);
                    holder.gift.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(message.getAvatar(), holder.giftUid);
                    imageLoader.displayImage(avatar, holder.giftFuid);
                    // The gift note is split on "||". Field 0 is the gift image URL, field 1 the
                    // nickname and field 3 the count. The note must hold at least four fields, or
                    // the array indexing throws.
                    imageLoader.displayImage(message.getmGiftNote().split("\\|\\|")[0], holder.giftId);
                    holder.giftNickname.setText(message.getmGiftNote().split("\\|\\|")[1]);
                    holder.giftNum.setText(message.getmGiftNote().split("\\|\\|")[3]);
                    // The left avatar opens the sender's profile and the right one opens the
                    // profile of the message's uid.
                    holder.giftUid.setOnClickListener(new OpenProfileListener(message.getFrom()));
                    holder.giftFuid.setOnClickListener(new OpenProfileListener(message.getUid()));
                }else if (message.getType()==26){
                    // Type 26 hides every content part, so only the time header, if shown,
                    // remains.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.gift.setVisibility(View.GONE);
                } else if (message.getType() == 1) {
                    // Type 1 text in card mode is drawn in the card. The detail footer appears
                    // only when there is a redirect URL, and tapping it opens that link.
                    if ("1".equals(chatMode)) {
                        holder.youLayout.setVisibility(View.GONE);
                        holder.cardImage.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(message.getRedirectUrl())) {
                            holder.detailText.setVisibility(View.VISIBLE);
                            holder.detailBack.setVisibility(View.VISIBLE);
                            holder.line.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(message.getMessage())) {
                            // Html.fromHtml treats newlines and tabs as ordinary spaces, so both
                            // are turned into <br> to keep the line breaks. For example, "a\nb"
                            // becomes "a<br>b" and renders on two lines.
                            String messageStr = message.getMessage().replace("\n", "<br>");
                            messageStr = messageStr.replace("\t", "<br>");
                            holder.cardText.setText(Html.fromHtml(messageStr));
                        }
                        Utils.applyLinks(activity, holder.cardText, chatMode);
                        holder.detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deep-link building and opening are wrapped in a try block, so a
                                // malformed link is only logged and does not crash the tap.
                                try {
                                    if (!TextUtils.isEmpty(message.getRedirectUrl())){
                                        Intent intent = DeepLinkRouter.buildIntentFromScheme(message.getRedirectUrl(), activity, RoomEnterHelper.RoomEnterSource.CHAT_DETAILS);
                                        DeepLinkRouter.openIntent(activity, intent);
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // LinkMovementMethod makes spans in the text clickable.
                        holder.youText.setMovementMethod(LinkMovementMethod.getInstance());
                        // Text that contains emoji is turned into a spannable by FileEmojiBuilder
                        // and bound by RichTextBinder. Other non-empty text goes through the HTML
                        // path and link detection. Empty text leaves the previous content in the
                        // view.
                        if (EmojiLoader.containsEmoji(message.getMessage())) {
                            SpannableStringBuilder span = FileEmojiBuilder.toSpannable(message.getMessage());
                            RichTextBinder.bind(holder.youText, span);
                        } else {
                            if (!TextUtils.isEmpty(message.getMessage())) {
                                String messageStr = message.getMessage().replace("\n", "<br>");
                                messageStr = messageStr.replace("\t", "<br>");
                                holder.youText.setText(Html.fromHtml(messageStr));
                            }
                            Utils.applyLinks(activity, holder.youText, chatMode);
                        }
                        // The tip line below the text is shown only when the message has a tip. It
                        // goes through the same newline-to-<br> conversion and gets its own link
                        // handling.
                        if (TextUtils.isEmpty(message.getTip())) {
                            holder.youTips.setVisibility(View.GONE);
                        } else {
                            holder.youTips.setVisibility(View.VISIBLE);
                            String messageStr = message.getTip().replace("\n", "<br>");
                            messageStr = messageStr.replace("\t", "<br>");
                            holder.youTips.setText(Html.fromHtml(messageStr));
                            Utils.applyTipLinks(activity, holder.youTips, chatMode);
                        }
                    }
                } else if (message.getType() == 10) {
                    // Type 10 is always drawn as an image card, whatever the chat mode.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.youBubble.setVisibility(View.GONE);
                    holder.cardChat.setVisibility(View.VISIBLE);
                    // With a redirect URL the card shows the detail footer. Without one, the text
                    // area is hidden when the message text is also empty, so the card shows only
                    // the image.
                    if (!TextUtils.isEmpty(message.getRedirectUrl())) {
                        holder.detailText.setVisibility(View.VISIBLE);
                        holder.detailBack.setVisibility(View.VISIBLE);
                        holder.line.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(message.getMessage())) {
                        holder.cardDec.setVisibility(View.GONE);
                    }
                    holder.cardImage.setVisibility(View.VISIBLE);
                    // When the message reports both dimensions, the card image keeps that aspect
                    // ratio across the available width. For example, a 800 x 600 image on 966 px
                    // of width gets height 600 * 966 / 800 = 724 px with integer division. When
                    // either dimension is zero, the half-width default set at inflation stays.
                    if (message.getHeight() != 0 && message.getWidth() != 0) {
                        ViewGroup.LayoutParams params = holder.cardImage.getLayoutParams();
                        params.height = (message.getHeight() * (Utils.getScreenWidth() - DensityUtils.dp2px(38.0f))) / message.getWidth();
                        holder.cardImage.setLayoutParams(params);
                    }
                    // The card image is loaded without the cache through ImageLoader2, not through
                    // the shared imageLoader.
                    ImageLoader2.loadImageNoCache(activity, message.getUrl(), holder.cardImage);
                    holder.cardText.setText(message.getMessage());
                    // The tap checks that the message url is non-empty and then builds the deep
                    // link from the redirect URL. Any exception is caught and logged.
                    holder.detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (!TextUtils.isEmpty(message.getUrl())) {
                                    Intent intent = DeepLinkRouter.buildIntentFromScheme(message.getRedirectUrl(), activity, RoomEnterHelper.RoomEnterSource.CHAT_DETAILS);
                                    DeepLinkRouter.openIntent(activity, intent);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    // A long press on the card image offers save (item id 3). Its intent also
                    // carries the image URL under "bitmap".
                    holder.cardImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            intent.putExtra("bitmap", message.getUrl());
                            menu.add(0, 3, 0, hostActivity.getString(R.string.menu_save)).setIntent(intent);
                        }
                    });
                } else if (message.getType() == 11) {
                    // Type 11 is laid out like type 10 and also shows the play overlay on the
                    // image.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.youBubble.setVisibility(View.GONE);
                    holder.cardChat.setVisibility(View.VISIBLE);
                    holder.cardPlay.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(message.getRedirectUrl())) {
                        holder.detailText.setVisibility(View.VISIBLE);
                        holder.detailBack.setVisibility(View.VISIBLE);
                        holder.line.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(message.getMessage())) {
                        holder.cardDec.setVisibility(View.GONE);
                    }
                    holder.cardImage.setVisibility(View.VISIBLE);
                    if (message.getHeight() != 0 && message.getWidth() != 0) {
                        ViewGroup.LayoutParams params = holder.cardImage.getLayoutParams();
                        params.height = (message.getHeight() * (Utils.getScreenWidth() - DensityUtils.dp2px(38.0f))) / message.getWidth();
                        holder.cardImage.setLayoutParams(params);
                    }
                    ImageLoader2.loadImageNoCache(activity, message.getUrl(), holder.cardImage);
                    holder.cardText.setText(message.getMessage());
                    // The footer tap starts the video player with the redirect URL, provided the
                    // message url is non-empty.
                    holder.detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(message.getUrl())) {
                                VideoPlayActivity.start(activity, message.getRedirectUrl());
                            }
                        }
                    });

                    holder.cardImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            intent.putExtra("bitmap", message.getUrl());
                            menu.add(0, 3, 0, hostActivity.getString(R.string.menu_save)).setIntent(intent);
                        }
                    });

                }
                // For non-service senders, state 6 replaces the row's text with a fixed prompt
                // string in grey. This runs after the type branches, so it also overrides their
                // bubble text and bubble tap listener.
                if (!CustomerServiceManager.isServiceCenterUid(message.getFrom()) && message.getState() == 6) {
                    holder.youSend.setVisibility(View.GONE);
                    holder.youText.setText(this.hostActivity.getString(R.string.chat_get_vip));
                    holder.youText.setTextColor(Color.parseColor("#919191"));
                    holder.youBubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap checks permission "5" between the logged-in user and the
                            // message's uid. Only when that check fails does it show a dialog
                            // built from tip 117, the two genders and the user's VIP value.
                            if (!dataHelper.hasPermission("5", loginUser.getUserId(), message.getUid())) {
                                Utils.showDialog(hostActivity,
                                        dataHelper.getTipMessage(117, message.getGender(),
                                                loginUser.getGender(),
                                                "" + settings.getVip()),
                                        LocationData.dialogListener,
                                        hostActivity.getString(com.dravanex.R.string.negative));
                            }
                        }
                    });
                }
                // The bubble context menu is set for every incoming row. Voice messages (type 3)
                // get delete only. All other types get copy (item id 0) and delete (item id 1),
                // each item carrying the same intent extras.
                holder.youBubble.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("id", message.getId());
                        intent.putExtra("time", message.getDateline());
                        intent.putExtra("content", message.getMessage());
                        if (message.getType() == 3) {
                            menu.add(0, 1, 0, hostActivity.getString(R.string.menu_delete)).setIntent(intent);
                        } else {
                            menu.add(0, 0, 0, hostActivity.getString(R.string.menu_copy)).setIntent(intent);
                            menu.add(0, 1, 0, hostActivity.getString(R.string.menu_delete)).setIntent(intent);
                        }
                    }
                });
            } else {
                // Outgoing branch: the logged-in user sent the message. The send-state marker is
                // picked first and the content part after it.
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.VISIBLE);
                holder.prize.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.VISIBLE);
                // The state decides which marker pair is visible: the static text/image markers,
                // the animated sending markers, or the failed markers. Any state not handled here
                // leaves the markers as the reset left them, with stateText visible.
                switch (message.getState()) {
                    // Sent uses the green marker background.
                    case 1: {
                        // 已发送
                        holder.stateText.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        holder.stateImg.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateImg.setVisibility(View.VISIBLE);
                        holder.stateFailed.setVisibility(View.GONE);
                        holder.messageStateFailed.setVisibility(View.GONE);
                        holder.stateTextSending.setVisibility(View.GONE);
                        holder.stateImgSending.setVisibility(View.GONE);
                        break;
                    }
                    // The sending drawable is read back from the view and cast to
                    // AnimationDrawable, so R.anim.chat_message_state_sending must be an
                    // animation-list. Stopping it before starting makes it restart from the first
                    // frame on each bind.
                    case 2: {
                        // 发送中
                        holder.stateTextSending.setVisibility(View.VISIBLE);
                        holder.stateTextSending.setImageResource(R.anim.chat_message_state_sending);
                        AnimationDrawable textSendingAnimation = (AnimationDrawable) holder.stateTextSending.getDrawable();
                        if (textSendingAnimation.isRunning()) {
                            textSendingAnimation.stop();
                        }
                        textSendingAnimation.start();
                        holder.stateImgSending.setVisibility(View.VISIBLE);
                        holder.stateImgSending.setImageResource(R.anim.chat_message_state_sending);
                        AnimationDrawable imgSendingAnimation = (AnimationDrawable) holder.stateImgSending.getDrawable();
                        if (imgSendingAnimation.isRunning()) {
                            imgSendingAnimation.stop();
                        }
                        imgSendingAnimation.start();
                        holder.stateText.setVisibility(View.GONE);
                        holder.stateImg.setVisibility(View.GONE);
                        holder.stateFailed.setVisibility(View.GONE);
                        holder.messageStateFailed.setVisibility(View.GONE);
                        break;
                    }
                    // State 3 shows the same static markers as state 1, but with the orange
                    // background.
                    case 3: {
                        holder.stateText.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                        holder.stateImg.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateImg.setVisibility(View.VISIBLE);
                        holder.stateFailed.setVisibility(View.GONE);
                        holder.messageStateFailed.setVisibility(View.GONE);
                        holder.stateTextSending.setVisibility(View.GONE);
                        holder.stateImgSending.setVisibility(View.GONE);
                        break;
                    }
                    // Failed shows both failed icons and hides every other marker.
                    case 4: {
                        // 发送失败
                        holder.stateFailed.setVisibility(View.VISIBLE);
                        holder.messageStateFailed.setVisibility(View.VISIBLE);
                        holder.stateTextSending.setVisibility(View.GONE);
                        holder.stateImgSending.setVisibility(View.GONE);
                        holder.stateText.setVisibility(View.GONE);
                        holder.stateImg.setVisibility(View.GONE);
                        break;
                    }

                    default:
                        break;
                }

                // Outgoing image: the text and audio parts are hidden and the image part is shown.
                if (message.getType() == 2) {
                    // 图片消息
                    holder.meTextContent.setVisibility(View.GONE);
                    holder.meAudio.setVisibility(View.GONE);
                    holder.meImageContent.setVisibility(View.VISIBLE);
                    // Clearing the image first keeps a recycled row from briefly showing the
                    // previous picture. The listener then sets the size and bitmap once the
                    // thumbnail arrives.
                    holder.meBitmap.setImageResource(0);
                    holder.meBitmap.measure(0, 0);
                    imageLoader.displayImage(message.getThumburl(), holder.meBitmap,
                            new AvatarImageListener(holder.meBitmap));
                    holder.meBitmap.requestLayout();
                    imageLoader.displayImage(avatar, holder.meAvatar,
                            new AvatarImageListener(holder.meAvatar));
                    holder.meAvatar.setOnClickListener(new OpenProfileListener(message.getUid()));
                    holder.meBitmap.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.meBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            menu.add(0, 1, 0, hostActivity.getString(R.string.menu_delete)).setIntent(intent);
                        }
                    });
                } else if (message.getType() == 3) {
                    // Outgoing voice uses the same isProgress convention and duration margins as
                    // the incoming voice row, on the "me" views.
                    holder.meTextContent.setVisibility(View.VISIBLE);
                    holder.meImageContent.setVisibility(View.GONE);
                    holder.meAudio.setVisibility(View.VISIBLE);
                    if (message.isProgress == 1) {
                        holder.meAudioProgress.setVisibility(View.VISIBLE);
                        holder.meAudio.setVisibility(View.GONE);
                    } else if (message.isProgress == 2) {
                        holder.meAudioProgress.setVisibility(View.GONE);
                        holder.meAudio.setImageResource(R.drawable.chat_me_auido_three);
                    }

                    if (message.getDuration() > 10) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.meText.getLayoutParams();
                        params.setMargins(30, 0, 10, 0);
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.meText.getLayoutParams();
                        params.setMargins(20, 0, 10, 0);
                    }
                    holder.meText.setText(message.getDuration() + "''");
                    imageLoader.displayImage(avatar, holder.meAvatar,
                            new AvatarImageListener(holder.meAvatar));
                    holder.meAvatar.setOnClickListener(new OpenProfileListener(message.getUid()));
                    // The player area, not the bubble, carries the tap. MessageClickListener sends
                    // the ll_chat_me_auido_player id to the outgoing playback path.
                    holder.mePlayer.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.mePlayer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            menu.add(0, 1, 0, hostActivity.getString(R.string.menu_delete)).setIntent(intent);
                        }
                    });
                } else if (message.getType() == 24) {
                    // Outgoing type 24 shows the prop guide text with the button hidden, as on the
                    // incoming side.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreaking.setVisibility(View.GONE);
                    holder.propguide.setVisibility(View.VISIBLE);
                    TextView propguideMsg = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                    Button propguideBtn = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                    propguideBtn.setVisibility(View.GONE);
                    propguideMsg.setText(message.getMessage());
                } else if (message.getType() == 25) {
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.prize.setVisibility(View.GONE);
                    holder.gift.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(message.getAvatar(), holder.giftUid);
                    imageLoader.displayImage(partnerAvatar, holder.giftFuid);
                    // Same "||" layout as the incoming gift row: fields 0, 1 and 3 must exist.
                    imageLoader.displayImage(message.getmGiftNote().split("\\|\\|")[0], holder.giftId);
                    holder.giftNickname.setText(message.getmGiftNote().split("\\|\\|")[1]);
                    holder.giftNum.setText(message.getmGiftNote().split("\\|\\|")[3]);
                    // The left avatar opens the message's uid and the right one opens its
                    // recipient.
                    holder.giftUid.setOnClickListener(new OpenProfileListener(message.getUid()));
                    holder.giftFuid.setOnClickListener(new OpenProfileListener(message.getTo()));
                } else if (message.getType() == 26) {
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.gift.setVisibility(View.GONE);
                } else {
                    // Any other outgoing type is drawn as text. Every message goes through the
                    // emoji spannable builder, with no HTML conversion, and the context menu adds
                    // resend (item id 2) to copy and delete.
                    holder.meTextContent.setVisibility(View.VISIBLE);
                    holder.meAudio.setVisibility(View.GONE);
                    holder.meImageContent.setVisibility(View.GONE);
                    SpannableStringBuilder span = FileEmojiBuilder.toSpannable(message.getMessage());
                    holder.meText.setText(span);
                    RichTextBinder.bind(holder.meText, span);
                    imageLoader.displayImage(avatar, holder.meAvatar,
                            new AvatarImageListener(holder.meAvatar));
                    holder.meAvatar.setOnClickListener(new OpenProfileListener(message.getUid()));
                    holder.meText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", message.getId());
                            intent.putExtra("time", message.getDateline());
                            intent.putExtra("content", message.getMessage());
                            menu.add(0, 0, 0, hostActivity.getString(R.string.menu_copy)).setIntent(intent);
                            menu.add(0, 1, 0, hostActivity.getString(R.string.menu_delete)).setIntent(intent);
                            menu.add(0, 2, 0, hostActivity.getString(R.string.menu_resend)).setIntent(intent);
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Only stores the mode. Rows already on screen change when the list next redraws them.
     */
    public void setChatMode(String mode) {
        chatMode = mode;
    }

    /**
     * Stops the shared player. The host is expected to call this when the chat screen goes away,
     * so a clip does not keep playing.
     */
    public void release() {
        audioPlayer.stop();
    }

    /**
     * Image callback used for avatars and bubble images. It decides the shape from the target
     * view's id.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;// 图形View

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // The container may report a bitmap before or after the download finishes. Only a
            // non-null bitmap is shown and sized.
            Bitmap cover = response.getBitmap();
            // Before the image loads the bitmap is null: the view is cleared, as a recycled row
            // must not keep the previous image, and no size is taken from it.
            if (cover == null) {
                imageView.setImageBitmap(null);
                return;
            }
            // Views other than the two bubble images, which covers the avatars, get the bitmap
            // through Utils.toRoundBitmap with 0 as the second argument.
            if (imageView.getId() != R.id.tv_chat_me_bitmap && imageView.getId() != R.id.tv_chat_you_bitmap) {
                cover = Utils.toRoundBitmap(cover, 0);
                imageView.setImageBitmap(cover);
            } else {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = DensityUtils.getDisplayWidth() / 4;
                // Bubble images are a quarter of the display width wide, and the height keeps the
                // bitmap's ratio. The expression is evaluated left to right: with a 1080 px
                // display and a 400 x 300 bitmap, 1080 / 4 = 270, then 270 * 300 = 81000, then /
                // 400 = 202 px. A bitmap of width 0 would divide by zero.
                params.height = DensityUtils.getDisplayWidth() / 4 * cover.getHeight() / cover.getWidth();
                imageView.setImageBitmap(cover);
            }

        }

    }

    /**
     * Cached view references for one inflated row, stored in the row's tag so that recycling skips
     * the findViewById calls.
     */
    private class ViewHolder {
        // 礼物消息
        LinearLayout gift, icebreaking;
        ImageView giftUid, giftFuid, giftId, stateText, stateImg, stateTextSending, stateImgSending, stateFailed, messageStateFailed;
        TextView giftNum, giftNickname, prizeText;
        RelativeLayout prize, propguide;

        // 时间
        // me
        TextView time, meText;
        // you
        TextView youText, youTips, youNickname, message, youSend;
        RelativeLayout youLayout, meLayout, youBitmapLayout, detail;
        LinearLayout meTextContent, meImageContent, mePlayer, youBubble;
        CardView cardChat;
        ImageView youAvatar, meAvatar, youBitmap, youAudio, meAudio, icebreakingAvatar, meBitmap, cardImage, cardPlay, detailBack;
        ProgressBar youAudioProgress, meAudioProgress;
        LinearLayout cardDec;
        TextView cardText, detailText;
        Button thanksButton;
        View line;
    }

    /**
     * Handles taps on voice bubbles and image bubbles. It branches on the tapped view's id, so the
     * same class serves the incoming and the outgoing rows. It holds the bound message and holder,
     * and playback callbacks write back into both.
     */
    private class MessageClickListener implements View.OnClickListener {

        private MessageInfo message;
        private ViewHolder holder;

        public MessageClickListener(MessageInfo message, ViewHolder holder, int postion) {
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Incoming voice path. The shared player gets a fresh callback on each tap, and
                // that callback replaces the previous one, so only the most recently tapped row
                // receives completion, prepare and error events.
                case R.id.ll_chat_linearLayout1:
                    audioPlayer.setListener(new AudioPlayer.AudioPlayCallback() {

                        @Override
                        public void onCompletion() {
                            if (youAudioAnimation != null) {
                                youAudioAnimation.stop();
                            }
                            // Completion puts the message back to idle (2) and shows the still
                            // frame. The next redraw then also shows it as idle.
                            message.isProgress = 2;
                            holder.youAudio.setImageResource(R.drawable.chat_you_auido_three);
                        }

                        @Override
                        public void onPrepared() {
                            // Once prepared, the spinner turns into the animated icon, playback
                            // resumes and the state becomes 3. The bubble is enabled again after
                            // having been disabled while buffering.
                            holder.youAudioProgress.setVisibility(View.GONE);
                            holder.youAudio.setVisibility(View.VISIBLE);
                            holder.youAudio.setImageDrawable(youAudioAnimation);
                            if (youAudioAnimation.isRunning()) {
                                youAudioAnimation.stop();
                            }
                            youAudioAnimation.start();
                            audioPlayer.resume();
                            message.isProgress = 3;
                            holder.youBubble.setEnabled(true);
                        }

                        @Override
                        public void onError(Exception e) {
                            // An error clears the buffering state and re-enables the bubble.
                            // Without this, the bubble would stay disabled.
                            message.isProgress = 2;
                            holder.youAudioProgress.setVisibility(View.GONE);
                            holder.youAudio.setVisibility(View.VISIBLE);
                            holder.youAudio.setImageResource(R.drawable.chat_you_auido_three);
                            holder.youBubble.setEnabled(true);
                        }
                    });
                    // Same URL as the last play call: while the clip is playing, a tap stops it.
                    // Otherwise the clip is buffered and played again from the start.
                    // message.getUrl() must not be null here.
                    if (message.getUrl().equals(playingUrl)) {
                        // 点击当前正在播放的音频，停止播放
                        if (audioPlayer.isPlaying()) {
                            if (youAudioAnimation.isRunning()) {
                                youAudioAnimation.stop();
                            }
                            holder.youBubble.setEnabled(true);
                            holder.youAudioProgress.setVisibility(View.GONE);
                            holder.youAudio.setVisibility(View.VISIBLE);
                            holder.youAudio.setImageResource(R.drawable.chat_you_auido_three);
                            message.isProgress = 2;
                            audioPlayer.stop();
                        } else {
                            // 缓冲。。。等待播放
                            playingUrl = message.getUrl();
                            // State 1 and the disabled bubble stop repeated taps until onPrepared
                            // or onError runs.
                            message.isProgress = 1;
                            audioPlayer.play(playingUrl, hostActivity);
                            holder.youAudioProgress.setVisibility(View.VISIBLE);
                            holder.youAudio.setVisibility(View.GONE);
                            holder.youBubble.setEnabled(false);
                        }

                    } else {
                        // 点击不在播放的音频
                        // 停止已播放的
                        for (int i = 0; i < messages.size(); i++) {
                            // Switching clips marks every message idle before the tapped one is
                            // set to buffering. Rows redrawn afterwards therefore no longer show a
                            // spinner or an animation for the old clip.
                            messages.get(i).isProgress = 2;
                        }
                        message.isProgress = 1;
                        youAudioAnimation.stop();
                        playingUrl = message.getUrl();
                        audioPlayer.play(playingUrl, hostActivity);
                        holder.youAudioProgress.setVisibility(View.VISIBLE);
                        holder.youAudio.setVisibility(View.GONE);
                        holder.youBubble.setEnabled(false);
                    }
                    break;
                // Outgoing voice path. The route is picked before playback: with the earpiece
                // setting on, the speakerphone is turned off and the call stream and in-call mode
                // are used, and the music stream is raised to its maximum. With the setting off,
                // the audio mode returns to normal.
                case R.id.ll_chat_me_auido_player:
                    if (settings.isTeleEnabled()) {
                        audioManager.setSpeakerphoneOn(false);
                        hostActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                AudioManager.FLAG_PLAY_SOUND);
                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    // Callbacks mirror the incoming ones on the "me" views. Here onPrepared also
                    // re-enables the player area.
                    audioPlayer.setListener(new AudioPlayer.AudioPlayCallback() {
                        @Override
                        public void onCompletion() {
                            if (meAudioAnimation != null) {
                                meAudioAnimation.stop();
                            }
                            message.isProgress = 2;
                            holder.meAudio.setImageResource(R.drawable.chat_me_auido_three);
                        }

                        @Override
                        public void onPrepared() {
                            holder.meAudioProgress.setVisibility(View.GONE);
                            holder.meAudio.setVisibility(View.VISIBLE);
                            holder.meAudio.setImageDrawable(meAudioAnimation);
                            if (meAudioAnimation.isRunning()) {
                                meAudioAnimation.stop();
                            }
                            meAudioAnimation.start();
                            audioPlayer.resume();
                            message.isProgress = 3;
                            holder.mePlayer.setEnabled(true);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                    // Same stop-or-restart rule as the incoming path, keyed on playingUrl.
                    if (message.getUrl().equals(playingUrl)) {
                        // 点击当前正在播放的音频，停止播放
                        if (audioPlayer.isPlaying()) {
                            if (meAudioAnimation.isRunning()) {
                                meAudioAnimation.stop();
                            }
                            holder.mePlayer.setEnabled(true);
                            holder.meAudioProgress.setVisibility(View.GONE);
                            holder.meAudio.setVisibility(View.VISIBLE);
                            holder.meAudio.setImageResource(R.drawable.chat_me_auido_three);
                            message.isProgress = 2;
                            audioPlayer.stop();
                        } else {
                            // 缓冲。。。等待播放
                            playingUrl = message.getUrl();
                            if (meAudioAnimation.isRunning()) {
                                meAudioAnimation.stop();
                            }
                            audioPlayer.play(playingUrl, hostActivity);
                            message.isProgress = 1;
                            holder.meAudio.setImageResource(R.drawable.chat_me_auido_three);
                            holder.meAudioProgress.setVisibility(View.VISIBLE);
                            holder.meAudio.setVisibility(View.GONE);
                        }

                    } else {
                        // 点击不在播放的音频
                        // 停止已播放的
                        for (int i = 0; i < messages.size(); i++) {
                            // All messages go back to idle, the tapped one starts buffering, and
                            // notifyDataSetChanged redraws the list so the other rows drop their
                            // old progress icons.
                            messages.get(i).isProgress = 2;
                        }
                        message.isProgress = 1;
                        if (meAudioAnimation.isRunning()) {
                            meAudioAnimation.stop();
                        }
                        playingUrl = message.getUrl();
                        audioPlayer.play(playingUrl, hostActivity);
                        holder.meAudio.setImageResource(R.drawable.chat_me_auido_three);
                        holder.meAudioProgress.setVisibility(View.VISIBLE);
                        holder.meAudio.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }
                    break;
                // Both image bubbles open the full-size viewer with the message text as the
                // preview URL and the url field as the full-size one.
                case R.id.tv_chat_you_bitmap:
                    showBigAvatar(message.getMessage(), message.getUrl());
                    break;
                case R.id.tv_chat_me_bitmap:
                    showBigAvatar(message.getMessage(), message.getUrl());
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Opens a profile card for the id captured when the row was bound. Taps on views with any
     * other id are ignored.
     */
    private class OpenProfileListener implements View.OnClickListener {
        private int uid;

        public OpenProfileListener(int uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            // Each of the four avatar ids opens the card. openCard itself skips the action in card
            // mode.
            switch (v.getId()) {
                case R.id.iv_chat_me_avatar:
                case R.id.iv_chat_you_avatar:
                case R.id.iv_gift_fuid:
                case R.id.iv_gift_uid:
                    openCard(uid);
                    break;
                default:
                    break;
            }

        }

    }

}
