package com.alsania.show.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsania.domain.CatchData;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.show.bean.AnchorBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.view.CustomViewPager;
import com.alsania.view.combo.ComboHitGiftLayout;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.common.AppPrefs;
import app.common.RichTextBuilder;
import app.show.adapter.AudienceListAdapter;
import callback.LeaveListener;
import message.MicApplyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The room's main screen, laid over the show's picture: the anchor bar at the top (anchor, value,
 * follow, viewers, level, live time, task and flowers), the room chat in the middle, and at the
 * bottom the gift bar (the gift being sent, its count and the combo countdown), the luck bar and the
 * free-gift button. The room activity feeds it what the room's messages say.
 */
public class YJLiveShowFragment extends RelativeLayout {

    private static final int MAX_CHAT_LINES = 200;
    private static final int MAX_MEMBERS = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageLoader imageLoader;

    private final LinearLayout topBar;
    private final ImageView anchorAvatar;
    private final TextView anchorName;
    private final TextView hostValueText;
    private final TextView followButton;
    private final TextView audienceText;
    private final LinearLayout memberBar;
    private final AudienceListAdapter audienceAdapter;
    private final ImageView levelIcon;
    private final TextView liveTimeText;
    private final TextView taskText;
    private final TextView flowerText;
    private final TextView coinText;
    private final TextView pkPowerText;
    private final View pkButton;
    private final View chestDot;
    private final View vipMark;
    private final View waveView;
    private final ScrollView chatScroll;
    private final LinearLayout chatList;

    /** The bottom bar (input, gift and function buttons). */
    public final LinearLayout bottomView;
    /** The bottom bar's gift button: opens the gift panel. */
    public final TextView giftButton;
    /** The bottom bar's share button, at its right end: shares the room. */
    public final TextView shareButton;
    /** The bar of the gift being sent, with the combo's countdown. */
    public final LinearLayout giftBarView;
    public final ImageView giftPicView;
    public final TextView giftCountText;
    public final TextView moneyText;
    public final ProgressBar comboProgress;
    /** The combo button of a lucky gift: each hit sends the gift again (COMBO), until its countdown runs out. */
    private final ComboHitGiftLayout comboHitView;
    /** The luck-gift bar above the gift bar. */
    public final LinearLayout luckBarLayout;
    public final FreeGiftView freeGiftView;
    /** Where the gift panel opens (InputFragment, panel type 1), over the screen; empty while it is closed. */
    public final RelativeLayout giftPanelLayout;

    private final List<RoomMemberInfo> members = new ArrayList<RoomMemberInfo>();
    private long hostValue;
    private long liveStartMillis;
    private long turnEndMillis;
    private int liveState;
    private int freeGiftState;
    private int giftEffectMode;
    private boolean paused;

    /** The anchor's camera and microphone state, flipped by the room's function panel. */
    public boolean isMuted;
    public boolean isTorchOn;
    public boolean isFrontCamera = true;
    public boolean isMirror;
    /** The user on the voice link (mic) with the anchor, while there is one. */
    public MicApplyBean chatEnabled;
    private boolean voiceLinking;
    private boolean gamePlaying;
    private boolean speechBubbles = true;
    private Dialog highHotDialog;
    private Dialog todayTaskDialog;
    private final List<ShowPosterInfo> posters = new ArrayList<ShowPosterInfo>();
    private final List<ShowPosterInfo> vicePosters = new ArrayList<ShowPosterInfo>();
    /** The room's banners (posters) down the right side, the main ones over the vice ones. */
    private final LinearLayout bannerLayout;
    /** The anchor's "more" button at the right of the bottom bar. */
    private final TextView rightButton;
    /** The top gift senders of the room (the gift seats). */
    private final LinearLayout seatBar;
    /** A whole-platform message over the chat. */
    private final TextView globalMsgText;

    private final Runnable liveClock = new Runnable() {
        @Override
        public void run() {
            if (liveStartMillis > 0) {
                liveTimeText.setText(formatSeconds((System.currentTimeMillis() - liveStartMillis) / 1000));
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable turnClock = new Runnable() {
        @Override
        public void run() {
            long left = turnEndMillis - System.currentTimeMillis();
            if (left <= 0) {
                liveTimeText.setText("");
                return;
            }
            liveTimeText.setText(getContext().getString(R.string.room_turn_left, formatSeconds(left / 1000)));
            handler.postDelayed(this, 1000);
        }
    };

    /** The free-flower (free gift) button: shown while the room gives free gifts. */
    public static class FreeGiftView extends TextView {
        public FreeGiftView(Context context) {
            super(context);
            setVisibility(GONE);
        }

        public void show() {
            setVisibility(VISIBLE);
        }

        public void hide() {
            setVisibility(GONE);
        }

        private int remaining;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                setText(String.valueOf(Math.max(0, remaining / 1000)));
                if (remaining > 0) {
                    remaining -= 1000;
                    postDelayed(this, 1000);
                }
            }
        };

        /** While the free gift grows it shows, counting down the seconds until it is ready. */
        public void updateGrowthStatus(boolean growing, int millis) {
            removeCallbacks(tick);
            remaining = millis;
            setVisibility(growing ? VISIBLE : GONE);
            if (growing) {
                post(tick);
            }
        }
    }

    public YJLiveShowFragment(Context context) {
        this(context, null);
    }

    public YJLiveShowFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = ImageLoader.getInstance(context);

        topBar = new LinearLayout(context);
        topBar.setId(View.generateViewId());
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        anchorAvatar = new ImageView(context);
        topBar.addView(anchorAvatar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        LinearLayout anchorTexts = new LinearLayout(context);
        anchorTexts.setOrientation(LinearLayout.VERTICAL);
        anchorName = text(context, 13);
        hostValueText = text(context, 11);
        anchorTexts.addView(anchorName);
        anchorTexts.addView(hostValueText);
        topBar.addView(anchorTexts);
        followButton = text(context, 12);
        followButton.setText(R.string.room_follow);
        followButton.setOnClickListener(v -> EventBus.getDefault().post(new RoomRequest(this, RoomRequest.FOLLOW, -1, -1, null)));
        topBar.addView(followButton);
        levelIcon = new ImageView(context);
        topBar.addView(levelIcon, new LinearLayout.LayoutParams(dp(32), dp(16)));
        vipMark = new View(context);
        vipMark.setBackgroundColor(0xFFFFC107);
        vipMark.setVisibility(GONE);
        topBar.addView(vipMark, new LinearLayout.LayoutParams(dp(8), dp(8)));
        memberBar = new LinearLayout(context);
        memberBar.setOrientation(LinearLayout.HORIZONTAL);
        audienceAdapter = new AudienceListAdapter((AudioShowActivity) context);
        topBar.addView(memberBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        audienceText = text(context, 12);
        topBar.addView(audienceText);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout infoBar = new LinearLayout(context);
        infoBar.setId(View.generateViewId());
        infoBar.setOrientation(LinearLayout.HORIZONTAL);
        liveTimeText = text(context, 11);
        taskText = text(context, 11);
        flowerText = text(context, 11);
        coinText = text(context, 11);
        pkPowerText = text(context, 11);
        infoBar.addView(liveTimeText);
        infoBar.addView(taskText);
        infoBar.addView(flowerText);
        infoBar.addView(coinText);
        infoBar.addView(pkPowerText);
        pkButton = new View(context);
        pkButton.setBackgroundColor(0xFF9E9E9E);
        infoBar.addView(pkButton, new LinearLayout.LayoutParams(dp(24), dp(24)));
        chestDot = new View(context);
        chestDot.setBackgroundColor(0xFFE91F0C);
        chestDot.setVisibility(GONE);
        infoBar.addView(chestDot, new LinearLayout.LayoutParams(dp(8), dp(8)));
        waveView = new View(context);
        waveView.setBackgroundColor(0x6600E5FF);
        waveView.setVisibility(GONE);
        infoBar.addView(waveView, new LinearLayout.LayoutParams(dp(24), dp(8)));
        LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoParams.addRule(BELOW, topBar.getId());
        addView(infoBar, infoParams);

        bottomView = new LinearLayout(context);
        bottomView.setId(View.generateViewId());
        bottomView.setOrientation(LinearLayout.HORIZONTAL);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        freeGiftView = new FreeGiftView(context);
        bottomView.addView(freeGiftView);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomView, bottomParams);

        giftBarView = new LinearLayout(context);
        giftBarView.setId(View.generateViewId());
        giftBarView.setOrientation(LinearLayout.HORIZONTAL);
        giftBarView.setGravity(Gravity.CENTER_VERTICAL);
        giftBarView.setBackgroundColor(0x66000000);
        giftPicView = new ImageView(context);
        giftBarView.addView(giftPicView, new LinearLayout.LayoutParams(dp(32), dp(32)));
        giftCountText = text(context, 14);
        moneyText = text(context, 12);
        comboHitView = new ComboHitGiftLayout(context, null);
        comboHitView.setupClick();
        comboHitView.setComboHitListener(() -> EventBus.getDefault().post(new RoomRequest(this, RoomRequest.COMBO, -1, -1, null)));
        comboHitView.setHitCountListener(hits -> {
            hideComboGift();
            animateVicePanel(0);
        });
        comboHitView.setVisibility(GONE);
        giftBarView.addView(giftCountText);
        giftBarView.addView(moneyText);
        giftBarView.addView(comboHitView);
        comboProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        comboProgress.setMax(100);
        giftBarView.addView(comboProgress, new LinearLayout.LayoutParams(0, dp(6), 1));
        giftBarView.setVisibility(GONE);
        LayoutParams giftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        giftParams.addRule(ABOVE, bottomView.getId());
        addView(giftBarView, giftParams);

        luckBarLayout = new LinearLayout(context);
        luckBarLayout.setId(View.generateViewId());
        luckBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        luckBarLayout.setVisibility(GONE);
        LayoutParams luckParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        luckParams.addRule(ABOVE, giftBarView.getId());
        addView(luckBarLayout, luckParams);

        chatScroll = new ScrollView(context);
        chatList = new LinearLayout(context);
        chatList.setOrientation(LinearLayout.VERTICAL);
        chatScroll.addView(chatList);
        LayoutParams chatParams = new LayoutParams(dp(260), dp(220));
        chatParams.addRule(ABOVE, luckBarLayout.getId());
        addView(chatScroll, chatParams);

        seatBar = new LinearLayout(context);
        seatBar.setOrientation(LinearLayout.HORIZONTAL);
        infoBar.addView(seatBar);
        rightButton = text(context, 12);
        rightButton.setText(R.string.room_more);
        rightButton.setVisibility(GONE);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RoomRequest(YJLiveShowFragment.this, RoomRequest.MORE_MENU, -1, -1, null));
            }
        });
        bottomView.addView(rightButton);
        TextView chatButton = text(context, 12);
        chatButton.setText(R.string.room_chat);
        chatButton.setOnClickListener(v -> EventBus.getDefault().post(new RoomRequest(this, RoomRequest.CHAT_INPUT, -1, -1, null)));
        bottomView.addView(chatButton);
        giftButton = text(context, 12);
        giftButton.setText(R.string.room_gift);
        giftButton.setOnClickListener(v -> openGiftPanel(-1, -1));
        bottomView.addView(giftButton);
        bottomView.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        shareButton = text(context, 12);
        shareButton.setText(R.string.room_share);
        shareButton.setOnClickListener(v -> EventBus.getDefault().post(new RoomRequest(this, RoomRequest.SHARE, -1, -1, null)));
        bottomView.addView(shareButton);
        taskText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTodayTaskDialog();
            }
        });
        bannerLayout = new LinearLayout(context);
        bannerLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams bannerParams = new LayoutParams(dp(72), LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(BELOW, infoBar.getId());
        bannerParams.addRule(ALIGN_PARENT_END);
        addView(bannerLayout, bannerParams);
        globalMsgText = text(context, 13);
        globalMsgText.setBackgroundColor(0x99303F9F);
        globalMsgText.setVisibility(GONE);
        LayoutParams globalParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        globalParams.addRule(BELOW, infoBar.getId());
        addView(globalMsgText, globalParams);
        giftPanelLayout = new RelativeLayout(context);
        addView(giftPanelLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * What the room's screen asks of the room (the gift panel, the red packets, the beauty panel, the
     * anchor's menu, a poster's page): posted on the EventBus, answered by the room activity that shows
     * this screen.
     */
    public static class RoomRequest {
        public static final int GIFT_PANEL = 1;
        public static final int RED_PACKETS = 2;
        public static final int BEAUTY = 3;
        public static final int MORE_MENU = 4;
        public static final int POSTER = 5;
        /** A hit of the combo button: the selected gift is sent again. */
        public static final int COMBO = 6;
        /** The bottom bar's chat button: the chat input opens. */
        public static final int CHAT_INPUT = 7;
        /** The bottom bar's share button: the room's share opens. */
        public static final int SHARE = 8;
        /** The anchor bar's follow button: the user follows the anchor. */
        public static final int FOLLOW = 9;

        public final YJLiveShowFragment source;
        public final int type;
        /** GIFT_PANEL: the tab and the gift to select (-1: none). */
        public final int tab;
        public final int giftId;
        /** POSTER: the page to show. */
        public final String url;

        public RoomRequest(YJLiveShowFragment source, int type, int tab, int giftId, String url) {
            this.source = source;
            this.type = type;
            this.tab = tab;
            this.giftId = giftId;
            this.url = url;
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(6, 2, 6, 2);
        return view;
    }

    private static String formatSeconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    // ---- anchor bar ----

    public void setAnchorInfo(AnchorBean anchor) {
        if (anchor == null) {
            return;
        }
        anchorName.setText(anchor.getAnchor_nickname());
        // the anchor's own room: no Follow
        if (anchor.getAnchor_uid() == AppPrefs.getLoginInfo(getContext()).getUserId()) {
            followButton.setVisibility(GONE);
        }
        hostValue = anchor.getHostvalue();
        hostValueText.setText(getContext().getString(R.string.room_host_value, hostValue));
        if (!TextUtils.isEmpty(anchor.getAnchor_avatar())) {
            imageLoader.displayImage(anchor.getAnchor_avatar(), anchorAvatar);
        }
    }

    /** A gift to the anchor adds to the anchor's value. */
    public void addHostValue(long value) {
        hostValue += value;
        hostValueText.setText(getContext().getString(R.string.room_host_value, hostValue));
    }

    /** 0: the user does not follow the anchor (the follow button shows); 2: follows. */
    public void setRelation(int relation) {
        followButton.setVisibility(relation == 0 ? VISIBLE : GONE);
    }

    public void setAudiencesNum(int count) {
        audienceText.setText(getContext().getString(R.string.room_viewers, count));
    }

    public void setRoomMemberInfos(List<RoomMemberInfo> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        showMembers();
    }

    /** A user came in: first in the viewer bar (once). */
    public void updateRoomMembers(RoomMemberInfo member) {
        removeMember(member.uid);
        members.add(0, member);
        showMembers();
    }

    public void removeUser(int uid) {
        removeMember(uid);
        showMembers();
    }

    private void removeMember(int uid) {
        for (int i = members.size() - 1; i >= 0; i--) {
            if (members.get(i).uid == uid) {
                members.remove(i);
            }
        }
    }

    /** The viewer bar: each viewer's avatar made by the room's audience adapter, whose tap opens the viewer's card. */
    private void showMembers() {
        memberBar.removeAllViews();
        audienceAdapter.setMembers(new ArrayList<RoomMemberInfo>(members.subList(0, Math.min(members.size(), MAX_MEMBERS))));
        for (int i = 0; i < audienceAdapter.getCount(); i++) {
            View row = audienceAdapter.getView(i, null, memberBar);
            row.findViewById(R.id.iv_audience_item_avatar).setContentDescription(members.get(i).nickName);
            memberBar.addView(row);
        }
    }

    public void hideViewers() {
        memberBar.setVisibility(GONE);
        audienceText.setVisibility(GONE);
    }

    public void updateLevelIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(url, levelIcon);
        }
    }

    public void setVipVisible(Boolean visible) {
        vipMark.setVisibility(Boolean.TRUE.equals(visible) ? VISIBLE : GONE);
    }

    public void setTaskText(String text) {
        taskText.setText(text);
    }

    public void setDailyWealthText(String text) {
        taskText.setText(text);
    }

    public void setPaoPaoCount(int count) {
        flowerText.setText(getContext().getString(R.string.room_flowers, count));
    }

    public void setCoinCount(long count) {
        coinText.setText(getContext().getString(R.string.room_coins, count));
    }

    /** The coins changed: the count pops to draw the eye. */
    public void onCoinCountChanged(long count) {
        coinText.setScaleX(1.4f);
        coinText.setScaleY(1.4f);
        coinText.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    public void updatePkValue(JSONObject anchorPower) {
        pkPowerText.setText(getContext().getString(R.string.room_pk_power, anchorPower.optLong("power")));
    }

    public void setPkButtonLight(boolean light) {
        pkButton.setBackgroundColor(light ? 0xFFE91F0C : 0xFF9E9E9E);
    }

    public void showChestRedDot() {
        chestDot.setVisibility(VISIBLE);
    }

    /** The anchor's voice wave, shown while the anchor speaks. */
    public void setWaveVisible(boolean visible) {
        waveView.setVisibility(visible ? VISIBLE : GONE);
    }

    // ---- live state and clocks ----

    /** 1: the show is on; the More button shows, as setupLiveFragment shows it in a live room. */
    public void setLiveState(int state) {
        liveState = state;
        if (state == 1) {
            showRightButton();
            onLiveResume();
        }
    }

    public void setLiving(boolean living) {
        setLiveState(living ? 1 : 0);
    }

    /** Starts the live clock when the room is live (status 1). */
    public void startLiveTimeTimer(int liveStatus) {
        handler.removeCallbacks(liveClock);
        if (liveStatus == 1) {
            liveStartMillis = System.currentTimeMillis();
            handler.post(liveClock);
        } else {
            liveStartMillis = 0;
        }
    }

    public void onLiveResume() {
        liveState = 1;
        if (liveStartMillis == 0) {
            startLiveTimeTimer(1);
        }
    }

    public void onLiveEnd() {
        liveState = 0;
        liveStartMillis = 0;
        handler.removeCallbacks(liveClock);
        addSystemMessage(getContext().getString(R.string.room_live_ended), null);
    }

    /** The time the current turn (of a rotating room) still lasts, in milliseconds. */
    public void setTime(long millis) {
        handler.removeCallbacks(turnClock);
        turnEndMillis = System.currentTimeMillis() + millis;
        handler.post(turnClock);
    }

    public void onEnterBackground() {
        paused = true;
        handler.removeCallbacks(liveClock);
    }

    public void onEnterForeground() {
        if (paused) {
            paused = false;
            if (liveStartMillis > 0) {
                handler.post(liveClock);
            }
        }
    }

    // ---- chat ----

    private void addChatLine(CharSequence text, final String url) {
        TextView line = text(getContext(), 13);
        line.setText(text);
        if (!TextUtils.isEmpty(url)) {
            line.setTag(url);
        }
        chatList.addView(line);
        while (chatList.getChildCount() > MAX_CHAT_LINES) {
            chatList.removeViewAt(0);
        }
        chatScroll.post(new Runnable() {
            @Override
            public void run() {
                chatScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /** A system line; url is the page it leads to (kept as the line's tag), if any. */
    public void addSystemMessage(String text, String url) {
        addChatLine(text, url);
    }

    /** A broadcast line; img is its picture (a gift), shown before the text. */
    public void addBroadcastMessage(String text, String url, String img) {
        if (TextUtils.isEmpty(img)) {
            addChatLine(text, url);
            return;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView picture = new ImageView(getContext());
        imageLoader.displayImage(img, picture);
        row.addView(picture, new LinearLayout.LayoutParams(dp(20), dp(20)));
        TextView line = text(getContext(), 13);
        line.setText(text);
        row.addView(line);
        if (!TextUtils.isEmpty(url)) {
            row.setTag(url);
        }
        chatList.addView(row);
    }

    /** The text of a resolved room message: its text and parameter parts in order. */
    private static CharSequence textOf(List<ResolvedMessage.Fragment> fragments) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (ResolvedMessage.Fragment fragment : fragments) {
            FragmentType type = fragment.getType();
            Object value = fragment.getValue();
            if (value != null && (type == null || type == FragmentType.Text || type == FragmentType.Param)) {
                text.append(String.valueOf(value));
            }
        }
        return text;
    }

    /** A public-chat room message; newBg is the background of the line, when the message has one. */
    public void sendMessagesAsync(final List<ResolvedMessage.Fragment> fragments, boolean scroll, String newBg) {
        if (fragments == null) {
            return;
        }
        addChatLine(RichTextBuilder.buildAudioShowText((AudioShowActivity) getContext(), fragments, 1f, 1), null);
    }

    /** A prize message; one about the user stands out. */
    public void sendPrizeMessages(List<ResolvedMessage.Fragment> fragments, boolean isMine, boolean scroll) {
        if (fragments == null) {
            return;
        }
        addChatLine(textOf(fragments), null);
        if (isMine) {
            View line = chatList.getChildAt(chatList.getChildCount() - 1);
            line.setBackgroundColor(0x66FFC107);
        }
    }

    /** A treasure-box (catch) win, told in the chat. */
    public void showCatchData(CatchData data) {
        addChatLine(getContext().getString(R.string.room_catch, data.nickName, data.giftCount, data.giftId), null);
    }

    public void releaseMessageViews() {
        chatList.removeAllViews();
    }

    // ---- gifts ----

    public void setCurrentMoney(int money) {
        moneyText.setText(String.valueOf(money));
    }

    public void setCurrentMoney(long money) {
        moneyText.setText(String.valueOf(money));
        comboHitView.setCurrentMoney(money);
    }

    /** A flower (free gift) sent: count flowers of this kind rise from the bottom bar. */
    public void playFlowerAnimation(int count, int flowerType, String avatar) {
        for (int i = 0; i < Math.min(count, 10); i++) {
            final TextView flower = text(getContext(), 20);
            flower.setText("\u2740");
            flower.setTextColor(flowerType == 0 ? 0xFFFF4081 : 0xFFFFC107);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ABOVE, bottomView.getId());
            params.addRule(ALIGN_PARENT_END);
            addView(flower, params);
            flower.animate().translationY(-dp(200)).alpha(0f).setStartDelay(i * 120L).setDuration(1500)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            removeView(flower);
                        }
                    }).start();
        }
    }

    /** The user's own free flower went out: one rises from the bottom bar. */
    public void onFreeGiftSent() {
        playFlowerAnimation(1, 0, null);
    }

    public void setFreeGiftState(int state) {
        freeGiftState = state;
    }

    public void initFreeGift() {
        if (freeGiftState == 0) {
            freeGiftView.show();
        } else {
            freeGiftView.hide();
        }
    }

    /** 1: gift effects are played; 0: they are not. */
    public void setGiftEffectMode(int mode) {
        giftEffectMode = mode;
    }

    /** Gets the combo (the bar of the gift being sent, its countdown full) ready. */
    public void initComboHit() {
        giftBarView.setVisibility(VISIBLE);
        comboProgress.setProgress(100);
        if (comboHitView.getVisibility() != VISIBLE) {
            comboHitView.setComboHitViewStatus(true);
        }
    }

    public void hideComboHit() {
        if (comboHitView.getVisibility() == VISIBLE) {
            comboHitView.setComboHitViewStatus(false);
        }
        comboProgress.setProgress(0);
    }

    public void hideComboGift() {
        giftBarView.setVisibility(GONE);
        luckBarLayout.setVisibility(GONE);
    }

    /** The gift bar's background goes; the gift bar itself stays as it is. */
    public void hideBarBg() {
        giftBarView.setBackground(null);
    }

    /** 1 raises the chat above the gift bar, 0 lowers it back. */
    public void animateVicePanel(int state) {
        float shift = state == 1 ? -giftBarView.getHeight() - dp(8) : 0;
        chatScroll.animate().translationY(shift).setDuration(200).start();
    }

    // ---- layout ----

    public void showTopBar() {
        topBar.setVisibility(VISIBLE);
    }

    public void hideTopBar() {
        topBar.setVisibility(GONE);
    }

    /** The room's chat list (after the chat input closes). */
    public void showChatList() {
        chatScroll.setVisibility(VISIBLE);
    }

    public void showBottomPanel() {
        bottomView.setVisibility(VISIBLE);
    }

    /** Hides the bottom bar; invisible keeps its place. */
    public void hideBottomPanel(boolean keepSpace) {
        bottomView.setVisibility(keepSpace ? INVISIBLE : GONE);
    }

    /** The narrow layout (a game or panel takes the lower screen): the chat is lower and shorter. */
    public void showCompactLayout() {
        chatScroll.getLayoutParams().height = dp(120);
        chatScroll.requestLayout();
    }

    public void showNormalLayout() {
        chatScroll.getLayoutParams().height = dp(220);
        chatScroll.requestLayout();
    }

    /** Empties the screen for another room. */
    public void resetViews() {
        handler.removeCallbacksAndMessages(null);
        liveStartMillis = 0;
        hostValue = 0;
        members.clear();
        showMembers();
        releaseMessageViews();
        hideComboGift();
        freeGiftView.hide();
        chestDot.setVisibility(GONE);
        anchorName.setText("");
        hostValueText.setText("");
        audienceText.setText("");
        liveTimeText.setText("");
        taskText.setText("");
    }

    public void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        animate().cancel();
    }

    // ---- room set-up and requests to the room ----

    /** Sets the screen up for the user's own show: both bars, the normal layout and the free gift. */
    public void initRoom() {
        showTopBar();
        showBottomPanel();
        showNormalLayout();
        initFreeGift();
    }

    /** Another room comes in: the screen, its banners, seats, voice link and dialogs are emptied. */
    public void reloadRoom() {
        resetViews();
        posters.clear();
        vicePosters.clear();
        bannerLayout.removeAllViews();
        seatBar.removeAllViews();
        hideGlobalMsg();
        dismissHighHotDialog();
        dismissTodayTaskDialog();
        chatEnabled = null;
        voiceLinking = false;
        gamePlaying = false;
        setWaveVisible(false);
        showNormalLayout();
    }

    /** Shows again what the screen holds: the viewers and both banners. */
    public void reloadContent() {
        showMembers();
        showPosters();
    }

    /** Asks the room for its red packets (the room shows them). */
    public void getRedPacketList() {
        EventBus.getDefault().post(new RoomRequest(this, RoomRequest.RED_PACKETS, -1, -1, null));
    }

    public void showRedPacketDialog() {
        getRedPacketList();
    }

    /** Opens the gift panel on a tab with a gift selected (-1: the default tab, no gift). */
    public void openGiftPanel(int tab, int giftId) {
        EventBus.getDefault().post(new RoomRequest(this, RoomRequest.GIFT_PANEL, tab, giftId, null));
    }

    public void showBeautyPanel() {
        EventBus.getDefault().post(new RoomRequest(this, RoomRequest.BEAUTY, -1, -1, null));
    }

    /** While the anchor works a panel (the beauty panel), the bottom bar makes room for it. */
    public void setOperating(boolean operating) {
        if (operating) {
            hideBottomPanel(true);
        } else {
            showBottomPanel();
        }
    }

    /** Shares the room through the system's share sheet. */
    public void showShareDialog() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.room_share_text, anchorName.getText()));
        Intent chooser = Intent.createChooser(intent, null);
        if (!(getContext() instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(chooser);
    }

    /** The free flower (gift shock) was turned on or off. */
    public void setShockStatus(boolean on) {
        freeGiftState = on ? 0 : 1;
        initFreeGift();
    }

    /** Touches on the room's pager: a tap (no drag) puts the chat back in its place. */
    public CustomViewPager.TouchListener getOnTouchListener() {
        return new CustomViewPager.TouchListener() {
            private float downX;
            private float downY;

            @Override
            public void onDown(float rawX, float rawY) {
                downX = rawX;
                downY = rawY;
            }

            @Override
            public void onMove(float rawX, float rawY) {
            }

            @Override
            public void onUp(float rawX, float rawY) {
                if (Math.abs(rawX - downX) < dp(8) && Math.abs(rawY - downY) < dp(8)) {
                    animateVicePanel(0);
                }
            }
        };
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The voice link cannot go on without the microphone.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (android.Manifest.permission.RECORD_AUDIO.equals(permissions[i])
                    && grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED && voiceLinking) {
                hangUpVoice(true);
            }
        }
    }

    // ---- voice link ----

    public boolean isVoiceLinking() {
        return voiceLinking || chatEnabled != null;
    }

    /** The room's link manager asks whether the user is on a voice link. */
    public boolean isLinking() {
        return isVoiceLinking();
    }

    /** Ends the voice link; notify tells it in the chat. */
    public void hangUpVoice(boolean notify) {
        boolean wasLinking = isVoiceLinking();
        voiceLinking = false;
        chatEnabled = null;
        setWaveVisible(false);
        if (notify && wasLinking) {
            addSystemMessage(getContext().getString(R.string.room_link_ended), null);
        }
    }

    /**
     * May the user leave now? Off a voice link (or forced) at once; on one, the user is asked, and
     * leaving ends the link. The answer goes to the listener.
     */
    public void checkLeave(boolean force, final LeaveListener listener) {
        if (force || !isVoiceLinking()) {
            if (force) {
                hangUpVoice(false);
            }
            listener.onResult(true);
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.room_leave_link_title)
                .setMessage(R.string.room_leave_link_note)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hangUpVoice(true);
                        listener.onResult(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** A link (a news item, another room) would take the user away: asked as for leaving. */
    public void handleMelleRiaRequest(boolean force, LeaveListener listener) {
        checkLeave(force, listener);
    }

    // ---- games and PK ----

    /** A game shows (cocos): the chat makes room for it. */
    public void onCocosDisplay() {
        gamePlaying = true;
        showCompactLayout();
    }

    public void clearGameState() {
        gamePlaying = false;
        showNormalLayout();
        showBottomPanel();
    }

    /** A poster page shows at the screen's side while a game takes the lower screen. */
    public boolean isShowGravity() {
        return gamePlaying;
    }

    /** Whether the show is on. */
    public boolean getLiveFlag() {
        return liveState == 1;
    }

    public void showGameProp(int gameId, int uid) {
        addSystemMessage(getContext().getString(R.string.room_game_prop), null);
    }

    /** The room closes: the PK bar stops drawing the eye. */
    public void pausePkPanel() {
        pkPowerText.animate().cancel();
        setPkButtonLight(false);
    }

    public void onGamePkScore(JSONObject json) {
        pkPowerText.setText(getContext().getString(R.string.room_pk_score, json.optLong("score"), json.optLong("otherScore")));
        setPkButtonLight(true);
    }

    public void onGamePkResult(JSONObject json) {
        String winner = json.optString("winnerNickname", json.optString("nickname"));
        if (!TextUtils.isEmpty(winner)) {
            addSystemMessage(getContext().getString(R.string.room_pk_won, winner), null);
        }
        setPkButtonLight(false);
    }

    public void onGamePkRankList(JSONObject json) {
        org.json.JSONArray list = json.optJSONArray("list");
        if (list == null || list.length() == 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.length() && i < 3; i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                text.append(i + 1).append(". ").append(item.optString("nickname")).append("  ");
            }
        }
        addSystemMessage(text.toString().trim(), null);
    }

    // ---- room messages ----

    /** The text a room message carries, under whichever name it comes. */
    private static String messageText(JSONObject json) {
        for (String key : new String[] {"content", "msg", "message", "text"}) {
            String text = json.optString(key);
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return "";
    }

    private void addMessageLine(JSONObject json) {
        String text = messageText(json);
        if (!TextUtils.isEmpty(text)) {
            addSystemMessage(text, json.optString("url", null));
        }
    }

    public void onRoomNotice(JSONObject json) {
        addMessageLine(json);
    }

    public void onRoomEventMessage(JSONObject json) {
        addMessageLine(json);
    }

    /** The room's state changed (live_status 1: the show is on); its text, if any, goes to the chat. */
    public void onRoomStateMessage(JSONObject json) {
        if (json.has("live_status")) {
            int state = json.optInt("live_status");
            if (state == 1) {
                setLiveState(1);
            } else if (liveState == 1) {
                onLiveEnd();
            }
        }
        addMessageLine(json);
    }

    public void onShareMessage(JSONObject json) {
        addMessageLine(json);
    }

    public void onRedPacketGame(JSONObject json) {
        addMessageLine(json);
        showChestRedDot();
    }

    /** The room's gift heat; a heat with a level asks for a dialog that tells it. */
    public void onGiftHeatMessage(JSONObject json) {
        long heat = json.optLong("heat", json.optLong("value"));
        String text = getContext().getString(R.string.room_gift_heat, heat);
        addSystemMessage(text, null);
        if (json.optInt("level") > 0) {
            dismissHighHotDialog();
            String note = messageText(json);
            highHotDialog = new AlertDialog.Builder(getContext())
                    .setTitle(text)
                    .setMessage(note)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public void dismissHighHotDialog() {
        if (highHotDialog != null && highHotDialog.isShowing()) {
            highHotDialog.dismiss();
        }
        highHotDialog = null;
    }

    /** The day's task (the task line's text), in a dialog. */
    private void showTodayTaskDialog() {
        if (TextUtils.isEmpty(taskText.getText())) {
            return;
        }
        dismissTodayTaskDialog();
        todayTaskDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.room_today_task)
                .setMessage(taskText.getText())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void dismissTodayTaskDialog() {
        if (todayTaskDialog != null && todayTaskDialog.isShowing()) {
            todayTaskDialog.dismiss();
        }
        todayTaskDialog = null;
    }

    public void hideGlobalMsg() {
        globalMsgText.setVisibility(GONE);
    }

    /** Chat bubbles on or off: the lines get or lose their background. */
    public void refreshSpeechBubbles() {
        speechBubbles = !speechBubbles;
        for (int i = 0; i < chatList.getChildCount(); i++) {
            chatList.getChildAt(i).setBackgroundColor(speechBubbles ? 0x33000000 : 0x00000000);
        }
    }

    // ---- gift seats ----

    /** The room's top gift senders: each one's gift picture and count. */
    public void updateGiftSeats(List<GiftSeatBean> seats) {
        seatBar.removeAllViews();
        for (GiftSeatBean seat : seats) {
            LinearLayout item = new LinearLayout(getContext());
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setContentDescription(seat.getNickname());
            ImageView picture = new ImageView(getContext());
            if (!TextUtils.isEmpty(seat.getGift_url())) {
                imageLoader.displayImage(seat.getGift_url(), picture);
            }
            item.addView(picture, new LinearLayout.LayoutParams(dp(20), dp(20)));
            TextView count = text(getContext(), 10);
            count.setText(String.valueOf(seat.getRealnum()));
            item.addView(count);
            seatBar.addView(item);
        }
    }

    // ---- banners and the right button ----

    public void setPosterAdapterBanner(ArrayList<ShowPosterInfo> list) {
        posters.clear();
        posters.addAll(list);
        showPosters();
    }

    public void setVicePosterAdapterBanner(ArrayList<ShowPosterInfo> list) {
        vicePosters.clear();
        vicePosters.addAll(list);
        showPosters();
    }

    private void showPosters() {
        bannerLayout.removeAllViews();
        addPosters(posters, 64);
        addPosters(vicePosters, 48);
    }

    private void addPosters(List<ShowPosterInfo> list, int size) {
        for (final ShowPosterInfo poster : list) {
            ImageView image = new ImageView(getContext());
            image.setBackgroundColor(0xFF3F51B5);
            image.setContentDescription(poster.getTitle());
            if (!TextUtils.isEmpty(poster.getImage())) {
                imageLoader.displayImage(poster.getImage(), image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(poster.getRef_html())) {
                        EventBus.getDefault().post(new RoomRequest(YJLiveShowFragment.this, RoomRequest.POSTER, -1, -1, poster.getRef_html()));
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(size), dp(size));
            params.topMargin = dp(4);
            bannerLayout.addView(image, params);
        }
    }

    /** A page poster pushed by the room: its page (with the data it came with) is shown. */
    public void showSubPoster(String url, String data) {
        String page = TextUtils.isEmpty(data) ? url
                : url + (url.contains("?") ? "&" : "?") + "data=" + android.net.Uri.encode(data);
        EventBus.getDefault().post(new RoomRequest(this, RoomRequest.POSTER, -1, -1, page));
    }

    public void showBanners() {
        bannerLayout.setVisibility(VISIBLE);
    }

    /** The banners shown or hidden (the room's poster setting was switched). */
    public void updateBannerVisibility() {
        bannerLayout.setVisibility(bannerLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /** Brings the banners to their place, the given pixels below it (0: their own place). */
    public void animateBannerHeight(int offset) {
        bannerLayout.animate().translationY(offset).setDuration(300).start();
    }

    public void showRightButton() {
        rightButton.setVisibility(VISIBLE);
    }

    public void hideRightButton() {
        rightButton.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
