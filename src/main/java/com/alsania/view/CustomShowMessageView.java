/*
 * Shows gift notifications in up to three stacked rows that slide in from the left edge and hide
 * themselves after a timeout, while extra notifications wait in a queue. Incoming data goes
 * through addMessage to dispatchMessage, which does one of three things: folds a combo into a
 * visible row that shows the same sender and gift, queues the message when every row is counted
 * busy, or binds it to a free row via showInFreeRow. Each row's MessageHolder carries its views,
 * the identity of the gift it shows and its own queue of multiplier results. Those results play
 * one at a time through the multiplier or flip animation while isAnimating is set. A per-row
 * Handler timer hides the row after three seconds and pulls the next queued message, and the end
 * of each gift image slide also pulls one.
 */
package com.alsania.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.CatchData;
import com.alsania.ui.show.AudioShowActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.common.AppPrefs;
import app.common.FileLogger;
import app.common.ImageViewListener;

public class CustomShowMessageView extends RelativeLayout {

    /**
     * Latest runnable posted by handleMultipleMsg to retry a row's multiplier queue, kept so
     * clearAll can pass it to removeCallbacks; each new post overwrites the field.
     */
    private Runnable delayedRunnable;       //引用，方便删除定时器
    /**
     * Logged-in user's id, read once in init. Messages whose fromUid equals it skip the full-rows
     * queue when they are combos, and only they can play the sound or vibrate.
     */
    private int selfUid;//本人id
    /**
     * Milliseconds a row stays up after its last update before MessageHandler hides it;
     * setHideDelay restarts this countdown on every bind, merge and multiplier animation.
     */
    private static final int FRAGMENT_DELAY_TIME = 3000;
    /**
     * 大倍翻牌礼物
     */
    private static final int Flip_Gift1 = 1;
    /**
     * Together with Flip_Gift1 these are the flip_level values that handleMultipleMsg and
     * playFlipAnimation switch on; in handleMultipleMsg any other level leaves all five tier views
     * hidden.
     */
    private static final int Flip_Gift2 = 2;
    private static final int Flip_Gift3 = 3;
    private static final int Flip_Gift4 = 4;
    private static final int Flip_Gift5 = 5;

    /**
     * 活动礼物动画播放音效
     */
    private MediaPlayer player;

    /**
     * 布局引用
     */
    private Context mContext;
    /**
     * Host screen; setActivity must run before the user's own gift animates or a head image is
     * tapped, because those paths read gameEnabled, isAutoShow, vibrate and showUserCard from it.
     */
    private AudioShowActivity mActivity;
    /**
     * The three row containers from message_item_layout, found in init and each wrapped by one
     * MessageHolder in initRows.
     */
    private RelativeLayout mRow1;
    private RelativeLayout mRow2;
    private RelativeLayout mRow3;
    private ImageLoader mImageLoader;
    /**
     * Runs the per-row hide timers and holds this view only through a weak reference.
     */
    private MessageHandler messageHandler;

    /**
     * Shared scale keyframes 1 to 1.6 to 1, built once by initScaleHolders and reused by every
     * count pulse from createPulseAnimator.
     */
    private PropertyValuesHolder pvh_scaleX;
    private PropertyValuesHolder pvh_scaleY;

    /**
     * Row holders in layout order: index 0 wraps the first row with hide code 1, index 2 the third
     * row with code 3. showInFreeRow scans from the end, so the third row fills first.
     */
    private ArrayList<MessageHolder> holders;
    /**
     * First-in, first-out list of messages that arrived while all rows were counted busy.
     * showNextPending takes from the head, and a queued combo from the same sender, gift and
     * receiver is updated in place instead of being added again.
     */
    private ArrayList<CatchData> pendingMessages;            //消息
    /**
     * Number of rows counted as shown, kept between 0 and 3. It rises in showInFreeRow, falls in
     * the hide timer and is reset by clearAll, and dispatchMessage compares it with holders.size()
     * to decide whether to queue.
     */
    private int visibleCount = 0;                            //当前可见数
    /**
     * Full display width in pixels; slides start at minus this value so rows and gift images enter
     * from fully off the left edge. As a field initializer it runs after the RelativeLayout
     * constructor, so getResources is already usable.
     */
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;

    /**
     * 多倍动画的光动画
     */
    private ObjectAnimator lightAnimator;
    /**
     * Rotating light animators for the multiplier layout and for the level 5 flip light. Each is a
     * single field shared by all rows, so ending it when a queued result moves on stops whichever
     * light started last.
     */
    private ObjectAnimator lightAnimator1;

    public void setActivity(AudioShowActivity activity) {
        mActivity = activity;
    }

    /**
     * Views and state of one notification row. giftId, fromUid and totalNum record what the row
     * shows so combos can merge into it. isAnimating and pendingMultiple make multiplier results
     * play one after another on a row rather than overlapping.
     */
    public class MessageHolder {
        /**
         * 连续礼物总数
         */
        public int totalNum;
        public RelativeLayout rowLayout;            //行
        public LinearLayout giftNewsLayout;
        public LinearLayout toNicknameLayout;
        public ImageView headImage;
        public TextView nameText;
        public TextView toNicknameText;
        public TextView tagText;
        public ImageView contentImage;
        public ImageView luckContentImage;
        public TextView countText;
        public TextView countSymbolText;
        public LinearLayout countLayout;

        /**
         * Receives 0, -1 or -2 from initRows for the first, second and third row.
         */
        public int rowIndex;  //行数
        public int giftId;  //giftId
        public int fromUid;  //发送人id
        /**
         * 1, 2 or 3 from initRows. setHideDelay removes and reposts timers by this code, so two
         * rows sharing it would cancel each other's timers; MessageHandler acts only on codes 1 to
         * 5.
         */
        public int hideWhat;   //消息类型
        /**
         * 多倍普通礼物
         */
        public RelativeLayout multipleLayout;
        /**
         * 翻牌礼物
         */
        public RelativeLayout flipLayout;
        public ImageView flipBg1;
        public TextView flipText1;
        public ImageView flipBg2;
        public TextView flipText2;
        public ImageView flipBg3;
        public TextView flipText3;
        public ImageView flipBg4;
        public TextView flipText4;
        public ImageView flipBg5;
        public TextView flipText5;
        public ImageView flipLight5;

        public TextView multipleSmallText;
        public TextView multipleBigText;
        public TextView multipleItemText;
        public TextView multipleMediumText;

        public ImageView lightImage;
        public ImageView multipleBgImage;
        /**
         * Set while a multiplier or flip animation or the 200 ms retry is pending;
         * handleMultipleMsg then appends new results to pendingMultiple instead of showing them.
         */
        public boolean isAnimating;           //标记现在是否播放特效动画
        /**
         * 存储多倍连续礼物
         */
        public ArrayList<CatchData> pendingMultiple = new ArrayList<>();
    }

    /**
     * Both constructors run init, which inflates the rows, builds the holders and reads the user
     * id, so the view is ready right after XML inflation.
     */
    public CustomShowMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomShowMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Resets the view: drops queued messages, cancels every hide timer and the latest multiplier
     * retry, and hides all rows with their multiplier and flip parts. It also rewinds the sound
     * and zeroes visibleCount, so the next messages go straight to rows.
     */
    public void clearAll() {
        if (pendingMessages != null)
            pendingMessages.clear();
        if (messageHandler != null)
            messageHandler.removeCallbacksAndMessages(null);
        removeCallbacks(delayedRunnable);
        if (holders != null) {
            for (int i = 0; i < holders.size(); i++) {
                MessageHolder holder = holders.get(i);
                if (holder != null && holder.rowLayout != null) {
                    // Clearing the flag and the per-row queue lets the next message bound here
                    // start its multiplier animation at once instead of waiting behind an old
                    // result.
                    holder.isAnimating = false;
                    holder.pendingMultiple.clear();
                    holder.multipleLayout.setVisibility(GONE);
                    holder.flipLayout.setVisibility(GONE);
                    holder.multipleSmallText.setVisibility(GONE);
                    holder.rowLayout.setVisibility(INVISIBLE);
                }
            }
        }
        if (player != null) {
            player.pause();
            player.seekTo(0);
        }
        // All rows are hidden now, so the counter must match; otherwise dispatchMessage would keep
        // queuing although rows are free.
        visibleCount = 0;
    }

    /**
     * 处理消息队列 显示下一条
     */
    public void showNextPending() {
        // Does nothing on an empty queue. Otherwise it removes the oldest message and dispatches
        // it normally: it may merge into a visible row, take a free row, or go back to the tail of
        // the queue (or merge into an equal queued combo) if rows are still busy.
        if (pendingMessages.size() > 0) {
            addMessage(pendingMessages.remove(0));
        }
    }

    /**
     * Changes views directly, so it must run on the thread that owns this view.
     */
    public void addMessage(CatchData c) {
        dispatchMessage(c);
    }

    /**
     * 更新连续礼物
     *
     * @param holder
     * @param num
     */
    private void updateCountText(MessageHolder holder, int num) {
        // Counts of zero or less hide the count block. Otherwise the number gets a trailing space
        // and one of five colours chosen by the thresholds 20, 50, 100 and 500. For example, 120
        // passes the first three checks and fails the fourth, so it gets the fourth colour.
        if (num > 0) {
            holder.countText.setText(num + " ");
            if (num < 20) {
                holder.countSymbolText.setTextColor(Color.parseColor("#4ecc35"));
                holder.countText.setTextColor(Color.parseColor("#4ecc35"));
            } else if (num < 50) {
                holder.countSymbolText.setTextColor(Color.parseColor("#ff9b24"));
                holder.countText.setTextColor(Color.parseColor("#ff9b24"));
            } else if (num < 100) {
                holder.countSymbolText.setTextColor(Color.parseColor("#2993f5"));
                holder.countText.setTextColor(Color.parseColor("#2993f5"));
            } else if (num < 500) {
                holder.countSymbolText.setTextColor(Color.parseColor("#ff4b7a"));
                holder.countText.setTextColor(Color.parseColor("#ff4b7a"));
            } else {
                holder.countSymbolText.setTextColor(Color.parseColor("#b883ff"));
                holder.countText.setTextColor(Color.parseColor("#b883ff"));
            }
            holder.countLayout.setVisibility(VISIBLE);
        } else {
            holder.countLayout.setVisibility(GONE);
        }
    }

    /**
     * 填充数据
     *
     * @param holder
     * @param c
     */
    private void bindMessage(final MessageHolder holder, final CatchData c) {
        //设置头像
        mImageLoader.displayImage(c.headUrl, holder.headImage, new ImageViewListener(holder.headImage));
        // Tapping the head hands the sender id to the host activity, so setActivity must have run
        // first.
        holder.headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(c, v);
            }
        });

        holder.nameText.setText(c.nickName);

        //送礼连击
        if (c.isLian == 1) {
            // Combos show the running total so far, single sends show the count of this send; a
            // type 13 message hides the count block again further down.
            updateCountText(holder, c.totalnum);
        } else {
            updateCountText(holder, c.giftCount);
        }

        //送给某人
        if (!TextUtils.isEmpty(c.to_nickname)) {
            holder.toNicknameText.setVisibility(View.VISIBLE);
            holder.toNicknameText.setText(c.to_nickname);
        } else {
            holder.toNicknameText.setVisibility(View.GONE);
        }

        //设置礼物图片和标签
        if (c.type != 13) {//普通礼物
            // Regular gifts use contentImage; slideInRow later animates whichever of the two image
            // views is visible.
            mImageLoader.displayImage(c.contentUrl, holder.contentImage);
            holder.luckContentImage.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.VISIBLE);
        } else {
            //幸运消息和 普通礼物显隐
            mImageLoader.displayImage(c.contentUrl, holder.luckContentImage);
            // Type 13 messages use luckContentImage and never show the count block, overriding
            // what updateCountText set above.
            holder.luckContentImage.setVisibility(VISIBLE);
            holder.contentImage.setVisibility(GONE);
            holder.countLayout.setVisibility(GONE);
        }
        //设置不同礼物背景
        int res;
        // Background tier by price: below 50000 tier 1, below 500000 tier 2, below 3000000 tier 3,
        // below 10000000 tier 4, otherwise tier 5. A price of 750000 fails the first two checks
        // and gets tier 3.
        if (c.giftprice < 50000) {
            res = R.drawable.message_bg_send_gift1;
        } else if (c.giftprice < 500000) {
            res = R.drawable.message_bg_send_gift2;
        } else if (c.giftprice < 3000000) {
            res = R.drawable.message_bg_send_gift3;
        } else if (c.giftprice < 10000000) {
            res = R.drawable.message_bg_send_gift4;
        } else {
            res = R.drawable.message_bg_send_gift5;

        }
        holder.giftNewsLayout.setBackgroundResource(res);

        //设置礼物标签
        holder.tagText.setText(c.textTag);

        //存入消息绑定礼物标识
        holder.giftId = c.giftId;
        // This stored identity lets tryMergeIntoRow find the row for later combos and lets
        // handleMultipleMsg reject results for another gift. It must be set before slideInRow
        // calls handleMultipleMsg.
        holder.fromUid = c.fromUid;
        holder.totalNum = c.totalnum;
    }


    /**
     * Puts a message on a row, preferring the highest-index hidden row. When none is hidden, as
     * can happen for the user's own combo while every row is busy, the last row is wiped and
     * reused.
     */
    private void showInFreeRow(CatchData c) {
        //获取空闲行，全部占用时为 3
        int row = 3;
        // Scans from index 2 down to 0 and stops at the first row that is not VISIBLE; row stays 3
        // only if every row is visible.
        for (int i = (holders.size() - 1); i >= 0; i--) {
            if (holders.get(i).rowLayout.getVisibility() != View.VISIBLE) {
                row = i;
                break;
            }
        }

        // Recycling the last row: its queued multiplier results, animation flag and visible parts
        // are cleared so nothing from the previous message survives. Its old hide timer is
        // replaced by the setHideDelay call below.
        if (row == 3) {
            int move = holders.size() - 1;
            MessageHolder holder = holders.get(move);
            holder.pendingMultiple.clear();
            holder.isAnimating = false;
            holder.rowLayout.clearAnimation();
            holder.rowLayout.setVisibility(View.INVISIBLE);
            holder.contentImage.clearAnimation();
            holder.contentImage.setVisibility(View.GONE);
            holder.luckContentImage.clearAnimation();
            holder.luckContentImage.setVisibility(View.GONE);
            holder.multipleLayout.setVisibility(GONE);
            holder.flipLayout.setVisibility(GONE);
            holder.multipleSmallText.setVisibility(View.GONE);
            row = move;
        }

        MessageHolder holder = holders.get(row);
        // A free row can still hold multiplier results from its previous message; clearing them
        // keeps them from playing over the new one.
        holder.pendingMultiple.clear();
        // Order matters. Binding stores giftId before slideInRow matches multiplier data against
        // it, and setHideDelay then restarts the three second timer for the new content.
        bindMessage(holder, c);
        slideInRow(holder, c);
        setHideDelay(holder);
        // Capped at 3 because reusing a row that was already visible does not add a shown row.
        if (visibleCount < 3) {
            visibleCount++;
        }
    }

    /**
     * Routing order: a combo that matches a visible row is merged first. Otherwise, when all rows
     * are counted busy, the message is queued, except the user's own combo, which is shown at once
     * even if that means reusing a row.
     */
    private void dispatchMessage(CatchData c) {
        if (tryMergeIntoRow(c)) {
            return;
        }
        if (visibleCount >= holders.size() && !(c.fromUid == selfUid && c.isLian == 1)) {
            //超过最大显示行数，且不是本人的连续礼物时，加入队列
            if (c.isLian == 1) {
                boolean isMerge = false;
                for (int i = 0; i < pendingMessages.size(); i++) {
                    CatchData m = pendingMessages.get(i);
                    // Queued combos are matched on sender, gift and receiver. The queued entry
                    // takes the newer counts and multiplier results, so a single entry stands for
                    // the whole combo.
                    if (m.giftId == c.giftId && m.fromUid == c.fromUid && m.toUid == c.toUid) {
                        m.giftCount = c.giftCount;
                        m.totalnum = c.totalnum;
                        m.reward_nums = c.reward_nums;
                        m.reward_times = c.reward_times;
                        isMerge = true;
                        break;
                    }
                }
                if (!isMerge) pendingMessages.add(c);
            } else {
                pendingMessages.add(c);
            }
        } else {
            showInFreeRow(c);
        }
    }

    /**
     * 翻牌礼物数据加载
     *
     * @param holder
     * @param data
     */
    private void handleMultipleMsg(MessageHolder holder, CatchData data) {
        // Shows a row's multiplier result when the message carries one: flip_version 6 uses the
        // five flip tiers, anything else uses the multiplier text layout. While the row is
        // animating, the result waits in pendingMultiple and is replayed when the running
        // animation ends.
        FileLogger.logInfo("handleMultipleMsg", data.giftId + "---" + holder.giftId);
        String str = "";
        //有这个字段才是翻倍礼物
        if (data.reward_nums == null || data.reward_times == null || data.reward_nums.length() == 0 || data.reward_times.length() == 0 || data.giftId != holder.giftId) {
            // A message missing either result array, or one for a different gift than the row
            // shows, has nothing to display here.
            return;
        }

        if (holder.isAnimating) {    //播放动画
            // Appended in arrival order; the animation end listeners and the retry runnable take
            // from index 0.
            holder.pendingMultiple.add(data);
        } else {

            // Only index pairs present in both arrays are read.
            int len = Math.min(data.reward_nums.length(), data.reward_times.length());
            int flip_version = data.flip_version;
            if (flip_version == 6) {
                holder.flipLayout.setVisibility(View.VISIBLE);
                holder.multipleLayout.setVisibility(View.GONE);
                int sum = 0;
                // Sum of time multiplied by count over all pairs. For example, reward_times 10 and
                // 50 with reward_nums 2 and 1 give 10*2 + 50*1 = 70, shown as 70 with the 倍
                // suffix; a sum of 0 leaves the text empty.
                for (int i = 0; i < len; i++) {
                    int rewardTime = 1;
                    int rewardNum = 1;
                    String rt = data.reward_times.optString(i);
                    int rn = data.reward_nums.optInt(i);
                    rewardTime = Integer.parseInt(rt);
                    rewardNum = rn;
                    int total = rewardTime * rewardNum;
                    sum = sum + total;
                }
                if (sum > 0) {
                    str = sum + "倍";
                }
                // All five tiers are hidden first so a tier from an earlier result never stays
                // next to the new one; then only the tier named by flip_level is shown, and level
                // 5 adds the light.
                holder.flipBg1.setVisibility(View.GONE);
                holder.flipText1.setVisibility(View.GONE);
                holder.flipBg2.setVisibility(View.GONE);
                holder.flipText2.setVisibility(View.GONE);
                holder.flipBg3.setVisibility(View.GONE);
                holder.flipText3.setVisibility(View.GONE);
                holder.flipBg4.setVisibility(View.GONE);
                holder.flipText4.setVisibility(View.GONE);
                holder.flipBg5.setVisibility(View.GONE);
                holder.flipText5.setVisibility(View.GONE);
                holder.flipLight5.setVisibility(View.GONE);
                switch (data.flip_level) {
                case Flip_Gift1:
                    holder.flipBg1.setVisibility(View.VISIBLE);
                    holder.flipText1.setVisibility(View.VISIBLE);
                    holder.flipText1.setText(str);
                    break;
                case Flip_Gift2:
                    holder.flipBg2.setVisibility(View.VISIBLE);
                    holder.flipText2.setVisibility(View.VISIBLE);
                    holder.flipText2.setText(str);
                    break;
                case Flip_Gift3:
                    holder.flipBg3.setVisibility(View.VISIBLE);
                    holder.flipText3.setVisibility(View.VISIBLE);
                    holder.flipText3.setText(str);
                    break;
                case Flip_Gift4:
                    holder.flipBg4.setVisibility(View.VISIBLE);
                    holder.flipText4.setVisibility(View.VISIBLE);
                    holder.flipText4.setText(str);
                    break;
                case Flip_Gift5:
                    holder.flipBg5.setVisibility(View.VISIBLE);
                    holder.flipText5.setVisibility(View.VISIBLE);
                    holder.flipLight5.setVisibility(View.VISIBLE);
                    holder.flipText5.setText(str);
                    break;
                }
                // Marks the row busy and scales the chosen tier in; further results queue until
                // this animation ends.
                playFlipAnimation(holder, data);
            } else {            //普通多倍礼物
                List<String> nums = new ArrayList<String>();
                String gift2 = "";
                holder.flipLayout.setVisibility(GONE);
                holder.multipleLayout.setVisibility(View.VISIBLE);
                // Sorts each pair. Times 1000 and 500 get the 倍 suffix and go to the list, time 10
                // goes to the small text with a later 10 replacing an earlier one, and any other
                // time is listed as time x count without the suffix. For example, times 500, 10, 3
                // with counts 1, 2, 4 give the list 500倍 x1 and 3 x4, and the small text 10倍 x2.
                for (int i = 0; i < len; i++) {
                    String rt = data.reward_times.optString(i);
                    int rn = data.reward_nums.optInt(i);

                    if ("1000".equals(rt)) {
                        String largeS = rt + "倍" + " x" + rn;

                        nums.add(largeS);
                    } else if ("500".equals(rt)) {
                        String largeS = rt + "倍" + " x" + rn;

                        nums.add(largeS);
                    } else if ("10".equals(rt)) {
                        String smallS = rt + "倍" + " x" + rn;

                        gift2 = smallS;
                    } else {
                        String s = rt + " x" + rn;
                        nums.add(s);
                    }
                }
                if (!TextUtils.isEmpty(gift2)) {
                    holder.multipleSmallText.setVisibility(View.VISIBLE);
                    holder.multipleSmallText.setText(gift2);
                } else {
                    holder.multipleSmallText.setVisibility(View.GONE);
                }
                List<TextView> gifts = new ArrayList<TextView>();
                gifts.add(holder.multipleBigText);
                gifts.add(holder.multipleMediumText);
                gifts.add(holder.multipleItemText);
                // The three slots are emptied and hidden first, so a result with fewer entries
                // than the last one leaves no stale text.
                holder.multipleBigText.setText("");
                holder.multipleBigText.setVisibility(GONE);
                holder.multipleMediumText.setText("");
                holder.multipleMediumText.setVisibility(GONE);
                holder.multipleItemText.setText("");
                holder.multipleItemText.setVisibility(GONE);
                if (nums.size() > 0) {
                    // Fills the big, medium and item slots in list order; entries past the third
                    // are not shown.
                    for (int i = 0; i < Math.min(nums.size(), gifts.size()); i++) {
                        String giftName = nums.get(i);
                        TextView gift = gifts.get(i);
                        gift.setVisibility(View.VISIBLE);
                        gift.setText(giftName);
                    }
                    holder.multipleLayout.setVisibility(View.VISIBLE);
                    playMultipleAnimation(holder, data);
                } else {
                    holder.multipleLayout.setVisibility(GONE);
                    // Nothing to animate for this result. If more results wait, the row is held
                    // busy for 200 ms and then takes the next one, so a run of such results is
                    // still handled one at a time.
                    if (holder.pendingMultiple.size() > 0) {
                        holder.isAnimating = true;
                        delayedRunnable = new Runnable() {
                            public void run() {
                                holder.isAnimating = false;
                                if (holder.pendingMultiple.size() > 0) {
                                    CatchData catchData = holder.pendingMultiple.remove(0);
                                    handleMultipleMsg(holder, catchData);
                                }
                            }
                        };
                        // Posted on this view, so clearAll's removeCallbacks with this field
                        // cancels it.
                        postDelayed(delayedRunnable, 200);
                    }
                }
            }
        }


    }


    /**
     * 显示多倍动画
     *
     * @param holder
     * @param data
     */
    private void playMultipleAnimation(final MessageHolder holder, final CatchData data) {
        // Marks the row busy and restarts its three second hide timer from the start of this
        // animation.
        holder.isAnimating = true;
        setHideDelay(holder);
        // Pops in from three times its size, overshoots to 1.2 and settles at 1 over 500 ms.
        PropertyValuesHolder holder_scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 3.0f, 1f, 1.2f, 1f);
        PropertyValuesHolder holder_scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 3.0f, 1f, 1.2f, 1f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(holder.multipleLayout, holder_scaleX, holder_scaleY).setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When results are queued, the light and the user's own sound are reset and the
                // next result is shown. isAnimating is cleared first because handleMultipleMsg
                // would otherwise just queue that result again.
                if (holder.pendingMultiple.size() > 0) {
                    if (lightAnimator != null) {
                        lightAnimator.end();
                    }
                    if (player != null && data.fromUid == selfUid) {
                        player.pause();
                        player.seekTo(0);
                    }
                    CatchData c = holder.pendingMultiple.remove(0);
                    holder.isAnimating = false;
                    handleMultipleMsg(holder, c);
                } else {
                    holder.isAnimating = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
        // The light image turns half a circle over one second alongside the pop.
        PropertyValuesHolder pvh_r = PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 180f);
        lightAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.lightImage, pvh_r).setDuration(1000);
        lightAnimator.setRepeatMode(ValueAnimator.RESTART);
        lightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }


            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lightAnimator.start();

        // Sound plays only for the user's own gifts when the activity's gameEnabled flag is set;
        // fromUid is checked first, so mActivity is read only in that case. The player is created
        // on first use and afterwards reused by rewinding to the start, and both animation kinds
        // share it.
        if (data.fromUid == selfUid && mActivity.gameEnabled) {
            if (player == null) {
                player = MediaPlayer.create(mContext, R.raw.multiple);
                try {
                    player.prepare();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                player.setLooping(false); //不循环
                player.start();
            } else {
                player.seekTo(0);
                player.start();
            }
        }
    }

    /**
     * Flip counterpart of playMultipleAnimation: scales the chosen tier's background and text up
     * from 0 with an overshoot, and at level 5 also the light, which then rotates. Only the
     * background animator's end moves on to the next queued result.
     */
    private void playFlipAnimation(final MessageHolder holder, final CatchData data) {
        holder.isAnimating = true;
        setHideDelay(holder);
        // Default is 300 ms with a 0 to 1.2 to 1 bounce; level 5 uses 400 ms and a larger 0 to 2
        // to 0.9 to 1 bounce for background, text and light alike.
        int time = 300;
        PropertyValuesHolder pvh_scaleX1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1.2f, 1f);
        PropertyValuesHolder pvh_scaleY1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1.2f, 1f);

        PropertyValuesHolder pvh_scaleX2 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1.2f, 1f);
        PropertyValuesHolder pvh_scaleY2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1.2f, 1f);

        PropertyValuesHolder pvh_scaleX3 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1.2f, 1f);
        PropertyValuesHolder pvh_scaleY3 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1.2f, 1f);
        if (data.flip_level == 5) {
            time = 400;
            pvh_scaleX1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 2f, 0.9f, 1f);
            pvh_scaleY1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 2f, 0.9f, 1f);

            pvh_scaleX2 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 2f, 0.9f, 1f);
            pvh_scaleY2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 2f, 0.9f, 1f);

            pvh_scaleX3 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 2f, 0.9f, 1f);
            pvh_scaleY3 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 2f, 0.9f, 1f);
        }
        ImageView iv_big_bg = null;
        TextView tvMulitpleBigAnim = null;
        switch (data.flip_level) {
        case Flip_Gift1:
            iv_big_bg = holder.flipBg1;
            tvMulitpleBigAnim = holder.flipText1;
            break;
        case Flip_Gift2:
            iv_big_bg = holder.flipBg2;
            tvMulitpleBigAnim = holder.flipText2;
            break;
        case Flip_Gift3:
            iv_big_bg = holder.flipBg3;
            tvMulitpleBigAnim = holder.flipText3;
            break;
        case Flip_Gift4:
            iv_big_bg = holder.flipBg4;
            tvMulitpleBigAnim = holder.flipText4;
            break;
        case Flip_Gift5:
            iv_big_bg = holder.flipBg5;
            tvMulitpleBigAnim = holder.flipText5;
            break;
        }
        // Background and text share the duration so they finish together; only the background
        // animator carries the listener that advances the queue.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(iv_big_bg, pvh_scaleX1, pvh_scaleY1).setDuration(time);
        ObjectAnimator anim_text = ObjectAnimator.ofPropertyValuesHolder(tvMulitpleBigAnim, pvh_scaleX2, pvh_scaleY2).setDuration(time);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same hand-off as in playMultipleAnimation, except that it ends the flip light
                // animator.
                if (holder.pendingMultiple.size() > 0) {
                    if (lightAnimator1 != null) {
                        lightAnimator1.end();
                    }
                    if (player != null && data.fromUid == selfUid) {
                        player.pause();
                        player.seekTo(0);
                    }
                    CatchData c = holder.pendingMultiple.remove(0);
                    holder.isAnimating = false;
                    handleMultipleMsg(holder, c);
                } else {
                    holder.isAnimating = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

        anim_text.start();
        if (data.flip_level == 5) {
            // The level 5 light scales in with the tier; a separate animator then turns it half a
            // circle over one second.
            ObjectAnimator anim_5 = ObjectAnimator.ofPropertyValuesHolder(holder.flipLight5, pvh_scaleX3, pvh_scaleY3).setDuration(time);
            anim_5.start();
        }
        if (data.flip_level == 5) {
            PropertyValuesHolder pvh_r = PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 180f);
            lightAnimator1 = ObjectAnimator.ofPropertyValuesHolder(holder.flipLight5, pvh_r).setDuration(1000);
            lightAnimator1.setRepeatMode(ValueAnimator.RESTART);
            lightAnimator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            lightAnimator1.start();
        }


        // Besides the user's own gift and gameEnabled, the flip sound also needs flip_SFX equal to
        // 1.
        if (data.fromUid == selfUid && mActivity.gameEnabled && data.flip_SFX == 1) {
            if (player == null) {
                player = MediaPlayer.create(mContext, R.raw.multiple);
                try {
                    player.prepare();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                player.setLooping(false);   //不循环
                player.start();
            } else {
                player.seekTo(0);
                player.start();
            }
        }

        // Vibration needs the user's own gift, the activity's isAutoShow flag and flip_vibration
        // equal to 1.
        if (data.fromUid == selfUid && mActivity.isAutoShow) {
            if (data.flip_vibration == 1) {
                mActivity.vibrate();
            }
        }
    }

    /**
     * Called once from init; createPulseAnimator relies on these holders being set before the
     * first combo merge.
     */
    private void initScaleHolders() {
        pvh_scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.6f, 1f);
        pvh_scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.6f, 1f);
    }

    /**
     * 200 ms pulse on a view, used when a merged combo raises a row's count.
     */
    private ObjectAnimator createPulseAnimator(View v) {
        return ObjectAnimator.ofPropertyValuesHolder(v, pvh_scaleX, pvh_scaleY).setDuration(200);
    }

    /**
     * 查找view
     *
     * @param row  行布局
     * @param type 行数
     * @param id   消息类型
     * @return MessageHolder
     */
    private MessageHolder createRow1Holder(RelativeLayout row, int type, int id) {
        // Looks up a row's views by the first row's ids. The row 2 and row 3 builders repeat this
        // with ids ending in 2 and 3, so the layout must keep the three id sets in step. type
        // becomes rowIndex and id becomes hideWhat.
        MessageHolder holder = new MessageHolder();
        holder.contentImage = (ImageView) row.findViewById(R.id.iv_message_content);
        holder.luckContentImage = (ImageView) row.findViewById(R.id.iv_luck_message_content);
        //礼物行
        holder.giftNewsLayout = (LinearLayout) row.findViewById(R.id.lv_send_gift_news);
        holder.toNicknameLayout = (LinearLayout) row.findViewById(R.id.lv_mess_to_nickname);
        holder.headImage = (ImageView) row.findViewById(R.id.iv_message_head);
        holder.nameText = (TextView) row.findViewById(R.id.tv_message_name);
        holder.toNicknameText = (TextView) row.findViewById(R.id.tv_message_to_niclname);
        holder.tagText = (TextView) row.findViewById(R.id.tv_message_tag);

        holder.countLayout = (LinearLayout) row.findViewById(R.id.ll_message_content_num);
        holder.countSymbolText = (TextView) row.findViewById(R.id.tv_message_content_symbol);
        holder.countText = (TextView) row.findViewById(R.id.tv_message_content_num);

        holder.multipleSmallText = (TextView) row.findViewById(R.id.tv_multiple_small);
        holder.multipleLayout = (RelativeLayout) row.findViewById(R.id.rl_multiple_big);
        holder.multipleBigText = (TextView) row.findViewById(R.id.tv_multiple_big);
        holder.multipleItemText = (TextView) row.findViewById(R.id.tv_multiple_item);
        holder.multipleMediumText = (TextView) row.findViewById(R.id.tv_multiple_medium);
        holder.lightImage = (ImageView) row.findViewById(R.id.iv_light);
        holder.multipleBgImage = (ImageView) row.findViewById(R.id.iv_multiple_bg);

        holder.flipLayout = (RelativeLayout) row.findViewById(R.id.rl_multiple_big1_1);
        holder.flipBg1 = (ImageView) row.findViewById(R.id.iv_multiple_bg1_1);
        holder.flipText1 = (TextView) row.findViewById(R.id.tv_multiple_big1_1);
        holder.flipBg2 = (ImageView) row.findViewById(R.id.iv_multiple_bg1_2);
        holder.flipText2 = (TextView) row.findViewById(R.id.tv_multiple_big1_2);
        holder.flipBg3 = (ImageView) row.findViewById(R.id.iv_multiple_bg1_3);
        holder.flipText3 = (TextView) row.findViewById(R.id.tv_multiple_big1_3);
        holder.flipBg4 = (ImageView) row.findViewById(R.id.iv_multiple_bg1_4);
        holder.flipText4 = (TextView) row.findViewById(R.id.tv_multiple_big1_4);
        holder.flipBg5 = (ImageView) row.findViewById(R.id.iv_multiple_bg1_5);
        holder.flipText5 = (TextView) row.findViewById(R.id.tv_multiple_big1_5);
        holder.flipLight5 = (ImageView) row.findViewById(R.id.iv_multiple_light1_5);
        //参数
        holder.rowLayout = row;
        holder.rowIndex = type;
        holder.hideWhat = id;
        return holder;
    }

    private MessageHolder createRow2Holder(RelativeLayout row, int type, int id) {
        // Same lookup as for the first row, using ids ending in 2.
        MessageHolder holder = new MessageHolder();
        holder.contentImage = (ImageView) row.findViewById(R.id.iv_message_content2);
        holder.luckContentImage = (ImageView) row.findViewById(R.id.iv_luck_message_content2);
        //礼物行
        holder.giftNewsLayout = (LinearLayout) row.findViewById(R.id.lv_send_gift_news2);
        holder.toNicknameLayout = (LinearLayout) row.findViewById(R.id.lv_mess_to_nickname2);
        holder.headImage = (ImageView) row.findViewById(R.id.iv_message_head2);
        holder.nameText = (TextView) row.findViewById(R.id.tv_message_name2);
        holder.toNicknameText = (TextView) row.findViewById(R.id.tv_message_to_niclname2);
        holder.tagText = (TextView) row.findViewById(R.id.tv_message_tag2);

        holder.countLayout = (LinearLayout) row.findViewById(R.id.ll_message_content_num2);
        holder.countSymbolText = (TextView) row.findViewById(R.id.tv_message_content_symbol2);
        holder.countText = (TextView) row.findViewById(R.id.tv_message_content_num2);

        holder.multipleSmallText = (TextView) row.findViewById(R.id.tv_multiple_small2);
        holder.multipleLayout = (RelativeLayout) row.findViewById(R.id.rl_multiple_big2);
        holder.multipleBigText = (TextView) row.findViewById(R.id.tv_multiple_big2);
        holder.multipleItemText = (TextView) row.findViewById(R.id.tv_multiple_item2);
        holder.multipleMediumText = (TextView) row.findViewById(R.id.tv_multiple_medium2);
        holder.lightImage = (ImageView) row.findViewById(R.id.iv_light2);
        holder.multipleBgImage = (ImageView) row.findViewById(R.id.iv_multiple_bg2);

        holder.flipLayout = (RelativeLayout) row.findViewById(R.id.rl_multiple_big2_1);
        holder.flipBg1 = (ImageView) row.findViewById(R.id.iv_multiple_bg2_1);
        holder.flipText1 = (TextView) row.findViewById(R.id.tv_multiple_big2_1);
        holder.flipBg2 = (ImageView) row.findViewById(R.id.iv_multiple_bg2_2);
        holder.flipText2 = (TextView) row.findViewById(R.id.tv_multiple_big2_2);
        holder.flipBg3 = (ImageView) row.findViewById(R.id.iv_multiple_bg2_3);
        holder.flipText3 = (TextView) row.findViewById(R.id.tv_multiple_big2_3);
        holder.flipBg4 = (ImageView) row.findViewById(R.id.iv_multiple_bg2_4);
        holder.flipText4 = (TextView) row.findViewById(R.id.tv_multiple_big2_4);
        holder.flipBg5 = (ImageView) row.findViewById(R.id.iv_multiple_bg2_5);
        holder.flipText5 = (TextView) row.findViewById(R.id.tv_multiple_big2_5);
        holder.flipLight5 = (ImageView) row.findViewById(R.id.iv_multiple_light2_5);
        //参数
        holder.rowLayout = row;
        holder.rowIndex = type;
        holder.hideWhat = id;
        return holder;
    }

    private MessageHolder createRow3Holder(RelativeLayout row, int type, int id) {
        // Same lookup as for the first row, using ids ending in 3.
        MessageHolder holder = new MessageHolder();
        holder.contentImage = (ImageView) row.findViewById(R.id.iv_message_content3);
        holder.luckContentImage = (ImageView) row.findViewById(R.id.iv_luck_message_content3);
        //礼物行
        holder.giftNewsLayout = (LinearLayout) row.findViewById(R.id.lv_send_gift_news3);
        holder.toNicknameLayout = (LinearLayout) row.findViewById(R.id.lv_mess_to_nickname3);
        holder.headImage = (ImageView) row.findViewById(R.id.iv_message_head3);
        holder.nameText = (TextView) row.findViewById(R.id.tv_message_name3);
        holder.toNicknameText = (TextView) row.findViewById(R.id.tv_message_to_niclname3);
        holder.tagText = (TextView) row.findViewById(R.id.tv_message_tag3);

        holder.countLayout = (LinearLayout) row.findViewById(R.id.ll_message_content_num3);
        holder.countSymbolText = (TextView) row.findViewById(R.id.tv_message_content_symbol3);
        holder.countText = (TextView) row.findViewById(R.id.tv_message_content_num3);

        holder.multipleSmallText = (TextView) row.findViewById(R.id.tv_multiple_small3);
        holder.multipleLayout = (RelativeLayout) row.findViewById(R.id.rl_multiple_big3);
        holder.multipleBigText = (TextView) row.findViewById(R.id.tv_multiple_big3);
        holder.multipleItemText = (TextView) row.findViewById(R.id.tv_multiple_item3);
        holder.multipleMediumText = (TextView) row.findViewById(R.id.tv_multiple_medium3);
        holder.lightImage = (ImageView) row.findViewById(R.id.iv_light3);
        holder.multipleBgImage = (ImageView) row.findViewById(R.id.iv_multiple_bg3);

        holder.flipLayout = (RelativeLayout) row.findViewById(R.id.rl_multiple_big3_1);
        holder.flipBg1 = (ImageView) row.findViewById(R.id.iv_multiple_bg3_1);
        holder.flipText1 = (TextView) row.findViewById(R.id.tv_multiple_big3_1);
        holder.flipBg2 = (ImageView) row.findViewById(R.id.iv_multiple_bg3_2);
        holder.flipText2 = (TextView) row.findViewById(R.id.tv_multiple_big3_2);
        holder.flipBg3 = (ImageView) row.findViewById(R.id.iv_multiple_bg3_3);
        holder.flipText3 = (TextView) row.findViewById(R.id.tv_multiple_big3_3);
        holder.flipBg4 = (ImageView) row.findViewById(R.id.iv_multiple_bg3_4);
        holder.flipText4 = (TextView) row.findViewById(R.id.tv_multiple_big3_4);
        holder.flipBg5 = (ImageView) row.findViewById(R.id.iv_multiple_bg3_5);
        holder.flipText5 = (TextView) row.findViewById(R.id.tv_multiple_big3_5);
        holder.flipLight5 = (ImageView) row.findViewById(R.id.iv_multiple_light3_5);
        //参数
        holder.rowLayout = row;
        holder.rowIndex = type;
        holder.hideWhat = id;
        return holder;
    }

    /**
     * 所有数据初始化
     * 全局参数
     */
    private void initRows() {
        // Must run after init has found mRow1 to mRow3. The codes 1, 2 and 3 passed here become
        // the Message.what values MessageHandler reacts to.
        pendingMessages = new ArrayList<>();
        holders = new ArrayList<>();
        holders.add(createRow1Holder(mRow1, 0, 1));
        holders.add(createRow2Holder(mRow2, -1, 2));
        holders.add(createRow3Holder(mRow3, -2, 3));
    }

    private void init(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance(context);
        // The Handler binds to the looper of the thread that constructs the view, which is the
        // main thread for inflated views.
        messageHandler = new MessageHandler(this);

        // Inflated without a parent and then added, so this view becomes the container of the
        // three rows.
        RelativeLayout parentLayout = (RelativeLayout) RelativeLayout.inflate(mContext, R.layout.message_item_layout, null);
        addView(parentLayout);
        mRow1 = (RelativeLayout) parentLayout.findViewById(R.id.rl_msg_content1);
        mRow2 = (RelativeLayout) parentLayout.findViewById(R.id.rl_msg_content2);
        mRow3 = (RelativeLayout) parentLayout.findViewById(R.id.rl_msg_content3);
        // Rows start hidden, which is how showInFreeRow recognises them as free.
        mRow1.setVisibility(View.INVISIBLE);
        mRow2.setVisibility(View.INVISIBLE);
        mRow3.setVisibility(View.INVISIBLE);
        initRows();
        initScaleHolders();
        // selfUid is assigned only here, so it keeps the id of the user logged in when the view
        // was built.
        selfUid = AppPrefs.getLoginInfo(mContext).getUserId();
    }

    private void openUserProfile(CatchData data, View view) {
        mActivity.showUserCard(data.fromUid);

    }

    /**
     * Keeps at most one pending hide per row: any earlier message with the row's code is removed
     * before a new one, carrying the holder, is scheduled three seconds out. Calling this again
     * therefore extends the row's lifetime.
     */
    private void setHideDelay(MessageHolder holder) {
        messageHandler.removeMessages(holder.hideWhat);
        Message message = new Message();
        message.what = holder.hideWhat;
        message.obj = holder;
        messageHandler.sendMessageDelayed(message, FRAGMENT_DELAY_TIME);
    }

    /**
     * Static, with a weak reference, so queued hide messages do not keep the view alive.
     */
    static class MessageHandler extends Handler {

        WeakReference<CustomShowMessageView> viewRef;

        MessageHandler(CustomShowMessageView chatMessageView) {
            viewRef = new WeakReference<>(chatMessageView);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomShowMessageView self = viewRef.get();
            switch (msg.what) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Hides the row and all its gift and multiplier parts, counts one row fewer, and
                // shows the next queued message in the freed slot.
                MessageHolder holder = (MessageHolder) msg.obj;
                holder.rowLayout.clearAnimation();
                holder.rowLayout.setVisibility(INVISIBLE);
                holder.contentImage.clearAnimation();
                holder.contentImage.setVisibility(GONE);
                holder.luckContentImage.clearAnimation();
                holder.luckContentImage.setVisibility(GONE);
                holder.multipleLayout.setVisibility(GONE);
                holder.flipLayout.setVisibility(GONE);
                holder.multipleSmallText.setVisibility(View.GONE);
                self.visibleCount--;
                self.showNextPending();
                break;
            }
        }

    }


    /**
     * Folds a combo into a visible row that shows the same sender and gift, without checking the
     * receiver. It returns true whenever such a row exists, so a combo whose total is not above
     * the shown count is dropped rather than shown again.
     */
    @SuppressLint("NewApi")
    private boolean tryMergeIntoRow(CatchData c) {
        if (c.isLian == 1) {
            for (int i = 0; i < holders.size(); i++) {
                MessageHolder holder = holders.get(i);
                if (holder.rowLayout.getVisibility() == View.VISIBLE && c.fromUid == holder.fromUid && c.giftId == holder.giftId) {
                    // Stored before the comparison, so it holds the latest received total even
                    // when the display does not change.
                    holder.totalNum = c.totalnum;

                    CharSequence oldNum = holder.countText.getText();
                    // The shown count is parsed back from the text view, and only a larger total
                    // updates the text, colours, pulse, hide timer and multiplier result. For
                    // example, with 12 shown a total of 15 updates the row, while a total of 10
                    // arriving after 15 is ignored.
                    if (oldNum == null || Long.parseLong(oldNum.toString().trim()) < holder.totalNum) {//只在数量增加时更新
                        holder.countText.setText(holder.totalNum + " ");
                        // Same five colour bands as updateCountText; changing the thresholds means
                        // changing both places.
                        int num = holder.totalNum;
                        if (num < 20) {
                            holder.countSymbolText.setTextColor(Color.parseColor("#4ecc35"));
                            holder.countText.setTextColor(Color.parseColor("#4ecc35"));
                        } else if (num < 50) {
                            holder.countSymbolText.setTextColor(Color.parseColor("#ff9b24"));
                            holder.countText.setTextColor(Color.parseColor("#ff9b24"));
                        } else if (num < 100) {
                            holder.countSymbolText.setTextColor(Color.parseColor("#2993f5"));
                            holder.countText.setTextColor(Color.parseColor("#2993f5"));
                        } else if (num < 500) {
                            holder.countSymbolText.setTextColor(Color.parseColor("#ff4b7a"));
                            holder.countText.setTextColor(Color.parseColor("#ff4b7a"));
                        } else {
                            holder.countSymbolText.setTextColor(Color.parseColor("#b883ff"));
                            holder.countText.setTextColor(Color.parseColor("#b883ff"));
                        }
                        ObjectAnimator anim = createPulseAnimator(holder.countLayout);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.start();
                        setHideDelay(holder);
                        handleMultipleMsg(holder, c);
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Makes the row visible, applies any multiplier result, then slides the row in from the left
     * over 300 ms; when that ends, the visible gift image slides in the same way.
     */
    private void slideInRow(MessageHolder holder, CatchData c) {
        holder.rowLayout.setVisibility(View.VISIBLE);
        // Called before the slide so the multiplier or flip layout is already set up when the row
        // enters.
        handleMultipleMsg(holder, c);
        PropertyValuesHolder pVh = PropertyValuesHolder.ofFloat("translationX", -screenWidth, 0);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(holder.rowLayout, pVh).setDuration(300);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //礼物图片滑入
                if (holder.luckContentImage.getVisibility() == View.VISIBLE) {    //幸运消息
                    // luckContentImage is the visible one only for type 13 messages, as set by
                    // bindMessage.
                    slideInView(holder.luckContentImage);
                } else {
                    slideInView(holder.contentImage);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
        oa.start();
    }

    /**
     * Slides a view in from the left over 300 ms. When the slide ends, showNextPending tries the
     * head of the queue; if rows are still busy, that message goes back to the tail.
     */
    private void slideInView(View view) {
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder pVh = PropertyValuesHolder.ofFloat("translationX", -screenWidth, 0);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view, pVh).setDuration(300);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //显示队列中的下一条
                showNextPending();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        oa.start();
    }

}
