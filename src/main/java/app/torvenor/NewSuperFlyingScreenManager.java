/*
 * Plays flying banner effects, at most maxConcurrent at once, in a full-width container added to
 * the given layout. addFlying can first load background bitmaps from a URL. postFlyingMessage then
 * builds the rich text on a background HandlerThread and sends the result to mainHandler, which
 * either starts the effect at once or queues it. currentCount tracks running effects; each
 * finished effect decrements it and starts the next queued banner. clearAll drops the queue, any
 * pending messages and all running effects.
 */
package app.torvenor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.flying.NewSuperFlyingInfo;
import com.alsania.show.view.NewSuperFlyScreenEffectView;
import com.alsania.ui.show.AudioShowActivity;
import com.dravanex.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.common.RichTextBuilder;
import app.common.DensityUtils;
import app.util2.ScreenUtils;

/**
 * 飞屏特效展示
 */
public class NewSuperFlyingScreenManager {

    private FrameLayout container;
    private AudioShowActivity activity;
    /**
     * With a limit of 1, banners play one after another in arrival order.
     */
    private int maxConcurrent = 1;
    private int currentCount = 0;
    private LinkedList<NewSuperFlyingInfo> pendingQueue = new LinkedList<>();
    /**
     * Created with no looper argument, so it runs on the thread that builds the manager. Message
     * 111 carries a built NewSuperFlyingInfo to enqueue.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                NewSuperFlyingInfo info = (NewSuperFlyingInfo) msg.obj;
                enqueueFlying(info);
            }
        }
    };
    private HandlerThread workerThread;
    private Handler workerHandler;

    public NewSuperFlyingScreenManager(AudioShowActivity audioShowActivity, RelativeLayout flyingLayout) {
        this.activity = audioShowActivity;
        addContainer(flyingLayout);
        // Background thread where rich text is built; only finalize quits it.
        workerThread = new HandlerThread("NewFlyingScreenThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    private void addContainer(RelativeLayout flyingLayout) {
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.transparent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin places the container below the scaled-height area, plus gaps of 6dp and
        // 45dp.
        params.setMargins(0, ScreenUtils.getScaledHeight() + DensityUtils.dp2px(6f) + DensityUtils.dp2px(45f), 0, 0);
        flyingLayout.addView(container, params);
    }

    private void showNext() {

        if (pendingQueue.size() == 0) {
            return;
        }

        // Starts the head of the queue only when the running count is below the limit.
        if (currentCount != maxConcurrent) {
            // 显示新的飞屏
            NewSuperFlyingInfo info = pendingQueue.removeFirst();
            displayFlying(info);
        }

    }

    private void displayFlying(NewSuperFlyingInfo info) {
        // The count goes up before the view starts, so a banner arriving meanwhile is queued. The
        // finish listener frees the slot and pulls the next queued banner.
        currentCount++;
        NewSuperFlyScreenEffectView effectView = new NewSuperFlyScreenEffectView(activity,
                container, info);
        effectView.setFlyListener(new NewSuperFlyScreenEffectView.FlyListener() {
            @Override
            public void onFlyFinished(NewSuperFlyScreenEffectView view) {
                currentCount--;
                //播放队列中下一新的飞屏
                showNext();
            }
        });
        effectView.startFly();
    }

    private void enqueueFlying(NewSuperFlyingInfo info) {
        /*
         * 如果正在播放的飞屏数已达上限，直接将本次飞屏加入队列
         */
        if (currentCount >= maxConcurrent) {
            // Example: with one banner playing and two more arriving, both wait in order and each
            // starts when the one before it finishes.
            pendingQueue.add(info);
        } else {
            /*
             * 如果没有正在播放的飞屏，直接显示
             */
            displayFlying(info);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        workerThread.quit();
        workerThread = null;
    }

    public void postFlyingMessage(final List<ResolvedMessage.Fragment> fragments, final ArrayList<Bitmap> bitmaps, final String refer, final String avatar, final Object templates, final String giftUrl) {
        // The request is dropped if either handler is missing.
        if (workerHandler == null || mainHandler == null) {
            return;
        }

        workerHandler.post(new Runnable() {

            @Override
            public void run() {
                // A banner is built only when fragments is non-null and the activity's
                // flyingScreenMode is 1; otherwise the request is dropped silently. Image
                // fragments are resolved and the text is built here, off mainHandler's thread.
                if (fragments != null && activity.flyingScreenMode == 1) {
                    RichTextBuilder.resolveImageFragments(fragments);
                    SpannableStringBuilder ssb =
                            RichTextBuilder.buildAudioShowText(activity, fragments, 1.0f, 5);
                    Message msg = Message.obtain();
                    msg.what = 111;
                    NewSuperFlyingInfo newInfo = new NewSuperFlyingInfo();
                    newInfo.spannableString = ssb;
                    newInfo.bgList = bitmaps;
                    newInfo.refer = refer;
                    newInfo.avatar = avatar;
                    newInfo.templates = templates;
                    newInfo.giftUrl = giftUrl;
                    msg.obj = newInfo;
                    // The info travels to mainHandler, so queueing and view creation happen on
                    // that handler's thread.
                    mainHandler.sendMessage(msg);
                }
            }
        });
    }

    public void clearAll() {
        // Clearing the queue and the pending 111 messages first keeps new banners from starting;
        // then each running effect is stopped and all views are removed.
        pendingQueue.clear();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof NewSuperFlyScreenEffectView) {
                ((NewSuperFlyScreenEffectView) child).stopFly();
            }
        }
        container.removeAllViews();
    }

    public void addFlying(final List<ResolvedMessage.Fragment> fragments, String url, final String refer, final String avatar, final Object templates, final String giftUrl) {
        if (workerHandler == null || mainHandler == null) {
            return;
        }
        // With a URL, the bitmaps load first and the banner is posted from the loader's callback.
        // Without one, it is posted at once with no background bitmaps.
        if (!TextUtils.isEmpty(url)) {
            SuperScreenResourceLoader resLoader = new SuperScreenResourceLoader(url);
            resLoader.setListener(new SuperScreenResourceLoader.BitmapsLoadListener() {
                @Override
                public void onLoaded(ArrayList<Bitmap> bitmaps) {
                    postFlyingMessage(fragments, bitmaps, refer, avatar, templates, giftUrl);
                }
            });
            resLoader.load();
        } else {
            postFlyingMessage(fragments, null, refer, avatar, templates, giftUrl);
        }
    }

    public void clearIfIdle() {
        // Mode 0 is one in which postFlyingMessage builds no new banners.
        if (activity.flyingScreenMode == 0) {
            clearAll();
        }
    }

    public void stop() {
        // Clears everything whatever the flyingScreenMode.
        clearAll();
    }
}
