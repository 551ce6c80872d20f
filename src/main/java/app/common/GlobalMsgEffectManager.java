/*
 * Shows HTML text messages as flying text views in a container, with at most maxVisible (1) on
 * screen at once. showHtmlMessage parses the HTML on a background HandlerThread, loads inline
 * images from a disk cache and swaps each ImageSpan for a CenteredImageSpan. It then posts the
 * item to a handler on the constructing thread, where enqueueMessage shows it right away or queues
 * it. When a view's fly ends, the next queued item is shown, and the container is hidden once the
 * queue is empty. The queue holds at most 12 items, and a backlog above 6 cuts each message's stay
 * from 5000 ms to 3000 ms.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.alsania.event.NewsClickEvent;
import com.alsania.show.view.GlobalMsgFlyTextView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.dravanex.R;

import java.io.File;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class GlobalMsgEffectManager {
    /**
     * Rises in displayMessage and falls when a view's fly ends; with maxVisible at 1, a second
     * message waits in pending until the first view is done.
     */
    private int visibleCount = 0; // 当前可见数量
    private int maxVisible = 1; // 最多显示的消息数量
    private AudioShowActivity activity;
    private FrameLayout container; // 消息容器
    private LinkedList<GlobalMsgItem> pending; // 待显示队列
    private int flyDuration; // 动画时长
    private int displayDuration; // 停留时长
    private HandlerThread workThread;
    private Handler workHandler;
    private Handler messageHandler;
    private File cacheDir;

    public class GlobalMsgItem {
        public Spanned text;
        public String link;
        public String source;

    }
    public GlobalMsgEffectManager(AudioShowActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        // The no-arg Handler binds to the looper of the thread running this constructor, so that
        // thread needs a Looper. Items parsed on workThread come back through it with what 111, so
        // the queue and the views change only on that thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 111) {
                    GlobalMsgItem msgItem = (GlobalMsgItem) msg.obj;
                    enqueueMessage(msgItem);
                }
            }
        };
        flyDuration = 500;
        displayDuration = 5000;

        pending = new LinkedList<>();
        workThread = new HandlerThread("GlobalMsgEffectThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());


    }

    private GlobalMsgFlyTextView createFlyView() {
        GlobalMsgFlyTextView view = new GlobalMsgFlyTextView(activity);
        view.attach(container, new GlobalMsgFlyTextView.OnFlyEndListener() {
            @Override
            public void onFlyEnd(GlobalMsgFlyTextView view) {
                // Frees the slot and pulls the next item, or hides the container when none is
                // queued.
                visibleCount--;
                showNextMessage();
            }
        });
        // displayDuration is read when the view is created, so a change affects only views made
        // afterwards.
        view.setOffset(flyDuration, displayDuration);
        return view;
    }

    private void showNextMessage() {
        if (pending.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            GlobalMsgItem globalMsgItem = pending.removeFirst();
            // With 8 queued the stay is 3000 ms. Popping from 7 down to 6 remaining restores 5000
            // ms for the next view.
            if (pending.size() <= 6) {
                this.displayDuration = 5000;
            }
            displayMessage(globalMsgItem);
        }
    }

    public void showHtmlMessage(final String html, final String link, final String source) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because imageGetter reads bitmaps from disk.
                Spanned result = Html.fromHtml(html, imageGetter, null);
                if (result instanceof SpannableStringBuilder) {
                    int len = result.length();
                    ImageSpan[] spans = result.getSpans(0, len, ImageSpan.class);
                    for (ImageSpan span : spans) {
                        int start = result.getSpanStart(span);
                        int end = result.getSpanEnd(span);
                        Drawable drawable = span.getDrawable();
                        CenteredImageSpan centerSpan_ = new CenteredImageSpan(drawable);
                        // Each ImageSpan is replaced by a CenteredImageSpan with the same drawable
                        // over the same range; this happens only when fromHtml returns a
                        // SpannableStringBuilder.
                        int flags = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
                        ((SpannableStringBuilder) result).setSpan(centerSpan_, start, end, flags);
                        ((SpannableStringBuilder) result).removeSpan(span);
                    }
                }

                Message message = Message.obtain();
                message.what = 111;
                GlobalMsgItem msgItem = new GlobalMsgItem();
                msgItem.text = result;
                msgItem.link = link;
                msgItem.source = source;
                message.obj = msgItem;
                messageHandler.sendMessage(message);
            }
        });
    }

    private void displayMessage(final GlobalMsgItem item) {
        GlobalMsgFlyTextView view = createFlyView();
        visibleCount++;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击跳转
                try {
                    // Only non-anchor viewers can follow a link; for an anchor the click does
                    // nothing.
                    if (!activity.isAnchor) {
                        if (!TextUtils.isEmpty(item.link)) {
                            // link 形如 http://203.0.113.10/{roomId}/...，第四段为房间号
                            String[] linkArr = item.link.split("/");
                            if (String.valueOf(activity.getRoomId()).equals(linkArr[3])) {
                                String leftBtnText = null;
                                int leftBtnColorId = 0;
                                String rightBtnText = activity.getString(R.string.positive);
                                int rightBtnColorId = activity.getResources()
                                        .getColor(R.color.custom_dialog_positive);
                                boolean canCancel = true;
                                String content = "您已在此房间内 !";
                                Utils.showCustomDialog(activity, null, content, leftBtnText, leftBtnColorId, rightBtnText,
                                        rightBtnColorId, null, canCancel);
                            } else {
                                // Any other room's link is posted on the EventBus as a PARSE_URL
                                // event with the GLOBAL_TRACK entry source.
                                EventBus.getDefault().post(new NewsClickEvent(
                                        NewsClickEvent.Type.PARSE_URL, item.link, RoomEnterHelper.RoomEnterSource.GLOBAL_TRACK));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        view.show(item);
    }

    private void enqueueMessage(GlobalMsgItem msgItem) {
        if (visibleCount >= maxVisible) {
            pending.add(msgItem);
            // The 13th queued item evicts the oldest one, so the backlog never exceeds 12.
            if (pending.size() > 12) {
                pending.removeFirst();
            }
            if (pending.size() > 6) {
                this.displayDuration = 3000;
            }
        } else {
            displayMessage(msgItem);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Stops the worker thread only when the manager is garbage collected.
        workThread.quit();
        workThread = null;
    }

    public void clearAll() {

        // Clears the queue and drops parsed items not yet delivered, then ends any running fly
        // animations before removing the views.
        pending.clear();
        messageHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof GlobalMsgFlyTextView) {
                ((GlobalMsgFlyTextView) v).getAnimator().end();
            }
        }
        container.removeAllViews();

    }
    public void clearQueue(){
        // Clears only the queue; views on screen and items still being parsed are left alone.
        if (pending != null && pending.size() > 0) {
            pending.clear();
        }
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        int size = 20;

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                // The cache directory is created lazily, on the first image that is requested.
                if (cacheDir == null) {
                    cacheDir = new File(activity.getCacheDir(), "globalMsgPic");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdir();
                    }
                }
                Bitmap bitmap = Utils.loadCachedBitmap(cacheDir, source);
                drawable = new BitmapDrawable(bitmap);
                int height = drawable.getIntrinsicHeight();
                int width = drawable.getIntrinsicWidth();
                // Scales the image to 20 dp high while keeping its aspect ratio with integer math,
                // so a 60×30 bitmap becomes 40 dp wide and 20 dp high. If anything throws, the
                // drawable built so far is returned, possibly null or without bounds.
                drawable.setBounds(0, 0,
                        DensityUtils.dpToPx(activity, size * width / height),
                        DensityUtils.dpToPx(activity, size));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return drawable;
        }
    };

}
