/*
 * Shows global broadcast messages one at a time as flying text views inside a container, queuing
 * the rest. post() parses the HTML on a background HandlerThread, where imageGetter loads inline
 * pictures from a disk cache. It then hands a MsgItem to handler as message 111, and enqueue
 * either shows the item at once or queues it. Each shown view's exit listener decrements
 * shownCount and calls showNext, which pulls the next item or hides the container when the queue
 * is empty. Tapping the container opens the room in the current item's URL.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alsania.event.NewsClickEvent;
import com.alsania.show.view.GlobalMsgFlySmallTextView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.dravanex.R;

import java.io.File;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

// 全局消息聚合队列
public class GlobalMsgQueue {
    private LinkedList<MsgItem> queue;
    /**
     * At most this many views are on screen; with 1, messages play strictly in turn.
     */
    private int maxShown = 1;
    private int shownCount = 0;
    /**
     * These timings are handed to each new view via setDurations. queueDelay is read when a view
     * is created, so a change affects only later views.
     */
    private int showDuration;
    private int queueDelay;

    private FrameLayout container;
    private AudioShowActivity activity;
    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                MsgItem item = (MsgItem) msg.obj;
                enqueue(item);
            }
        }
    };
    private File picCacheDir;

    public GlobalMsgQueue(AudioShowActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        this.showDuration = 500;
        this.queueDelay = 3000;
        queue = new LinkedList<>();
        // Worker thread for HTML parsing, which may block on image loading; finalize quits it.
        workerThread = new HandlerThread("GlobalMsgEffectThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    private GlobalMsgFlySmallTextView createView() {
        GlobalMsgFlySmallTextView v = new GlobalMsgFlySmallTextView(activity);
        v.attach(container, new GlobalMsgFlySmallTextView.OnExitListener() {
            @Override
            public void onExit(GlobalMsgFlySmallTextView view) {
                shownCount--;
                showNext();
            }
        });
        v.setDurations(showDuration, queueDelay);
        return v;
    }

    public void clearAll() {
        queue.clear();
        // Also drops items that were posted as message 111 but not yet enqueued.
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).clearAnimation();
        }
        container.removeAllViews();
    }

    public void clearQueue() {
        if (queue != null && queue.size() > 0) {
            queue.clear();
        }
    }

    private void showNext() {
        if (queue.size() == 0) {
            // The container is hidden once nothing is left to show.
            container.setVisibility(View.INVISIBLE);
            return;
        }
        MsgItem item = queue.removeFirst();
        if (queue.size() <= 6) {
            queueDelay = 3000;
        }
        show(item);
    }

    private void show(final MsgItem item) {
        GlobalMsgFlySmallTextView v = createView();
        shownCount++;
        // The listener is replaced on each show, so a tap acts on the most recently shown item.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Taps are ignored while the user is the anchor.
                    if (!activity.isAnchor){
                        if (!TextUtils.isEmpty(item.url)){
                            String[] split = item.url.split("/");
                            if (String.valueOf(activity.getRoomId()).equals(split[3])){
                                // Tapping a message for the current room only shows a notice
                                // instead of entering the room again.
                                Utils.showCustomDialog(activity, null, "您已在此房间内 !", null, 0,
                                        activity.getString(R.string.positive),
                                        activity.getResources().getColor(R.color.custom_dialog_positive),
                                        null,
                                        true);
                            } else {
                                // Other rooms are opened by posting a NewsClickEvent for EventBus
                                // subscribers to parse.
                                EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PARSE_URL, item.url, RoomEnterHelper.RoomEnterSource.SECONDARY_TRACK));
                            }
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        v.show(item.text);
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        // Inline images are drawn 20 dp high with their width kept in proportion: a 60x30 bitmap
        // becomes 20*60/30 = 40 dp wide.
        int imageHeight = 20;

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                // Runs on the worker thread, because Html.fromHtml is called there; the cache
                // folder is created on first use.
                if (picCacheDir == null) {
                    picCacheDir = new File(activity.getCacheDir(), "globalMsgPic");
                    if (!picCacheDir.exists()) {
                        picCacheDir.mkdir();
                    }
                }
                Bitmap bitmap = Utils.getCachedBitmap(picCacheDir, source);
                drawable = new BitmapDrawable(bitmap);
                int height = drawable.getIntrinsicHeight();
                int width = drawable.getIntrinsicWidth();
                drawable.setBounds(0, 0, DensityUtils.dpToPx(activity, imageHeight * width / height), DensityUtils.dpToPx(activity, imageHeight));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }
    };

    private void enqueue(MsgItem item) {
        // While a view is showing, items wait in the queue, capped at 12 by dropping the oldest: a
        // 13th arrival pushes out the first waiting item.
        if (shownCount >= maxShown) {
            queue.add(item);
            if (queue.size() > 12) {
                queue.removeFirst();
            }
            if (queue.size() > 6) {
                queueDelay = 3000;
            }
        } else {
            show(item);
        }
    }

    public void post(final String text, final String url) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Parsing happens here so that image fetches stay off the handler's thread.
                Spanned html = Html.fromHtml(text, imageGetter, null);
                Message msg = Message.obtain();
                msg.what = 111;
                MsgItem item = new MsgItem();
                item.text = html;
                item.url = url;
                msg.obj = item;
                // Sending the item back to handler makes enqueue run on handler's thread rather
                // than on the worker.
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        workerThread.quit();
        workerThread = null;
    }

    /**
     * One pending message: its parsed text and the URL used when it is tapped.
     */
    private class MsgItem {
        public Spanned text;
        public String url;
    }
}
