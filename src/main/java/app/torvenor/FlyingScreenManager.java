/*
 * Shows flying screen messages in up to five horizontal lanes over the bullet container.
 * postFlyMessage builds the rich text on a background HandlerThread and passes a FlyingInfo to
 * uiHandler. uiHandler calls showFlying, which takes a lane from findFreeChannel or parks the
 * message in one of five weight queues. Each effect view reports back through FlyChannelListener:
 * a freed lane triggers showNextWaiting, which takes the highest-priority waiting message and
 * skips expired ones, and a released lane lowers its use count. Lane positions come from screen
 * geometry computed in the constructor, and closed lanes and the expiry time come from constants.
 */
package app.torvenor;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.flying.FlyingChannelInfo;
import com.alsania.domain.flying.FlyingInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.view.SingleBgFlyScreenEffectView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.dravanex.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.ScreenUtils;
import app.common.DensityUtils;
import app.common.RichTextBuilder;

//公屏弹幕
public class FlyingScreenManager {

    /**
     * One FIFO list per weight; showNextWaiting always drains weight 1 first, then 2, 3, 4 and 5.
     */
    private ArrayList<FlyingInfo> weight1Queue = new ArrayList<>();
    private ArrayList<FlyingInfo> weight2Queue = new ArrayList<>();
    private ArrayList<FlyingInfo> weight3Queue = new ArrayList<>();
    private ArrayList<FlyingInfo> weight4Queue = new ArrayList<>();
    private ArrayList<FlyingInfo> weight5Queue = new ArrayList<>();
    private Handler workerHandler;
    private AudioShowActivity activity;
    private FrameLayout container;
    /**
     * itemWidth is set to 40dp in the constructor; itemHeight plus itemSpacing is the distance
     * between lanes.
     */
    private int itemWidth, itemHeight = DensityUtils.dp2px(44f);//弹幕高度
    private int itemSpacing; //每个弹幕的间隔
    private int topY;  //弹幕显示的最上面的y值
    private int bottomY;  //弹幕显示的最下面的y值
    private int translationY;
    private boolean hasExtraRoom;
    /**
     * Indexed by lane 0 to 4: freeState -1 means unused, 0 means its view has freed the lane for
     * sharing, and 1 means occupied or closed; count is how many views use the lane.
     */
    private ArrayList<FlyingChannelInfo> channels = new ArrayList<>();
    private int expireSeconds;  // 常量值过期时间(秒)
    private String[] closedChannels;  // 关闭的道次
    private HandlerThread workerThread;
    /**
     * Bound to the constructing thread's looper, so showFlying runs there; what 111 carries a
     * FlyingInfo built on the worker thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    FlyingInfo info = (FlyingInfo) msg.obj;
                    showFlying(info);
                    break;
            }
        }
    };

    public FlyingScreenManager(AudioShowActivity activity, RelativeLayout bulletContainer) {
        this.activity = activity;
        attachContainer(bulletContainer);  //把弹幕容器加入到指定的布局内
        workerThread = new HandlerThread("FlyingScreenThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        itemWidth = DensityUtils.dp2px(40f);
        itemSpacing = DensityUtils.dp2px(0f);
        int height = ScreenUtils.getScaledHeight();
        // Lanes 0 and 1 are placed downward from topY, while bottomY anchors lanes 2 and 3, which
        // are placed upward.
        topY = height + Utils.getStatusBarHeight() + DensityUtils.dp2px(35f);
        bottomY = height + Utils.getStatusBarHeight() + -1 * itemSpacing - DensityUtils.dp2px(40f);
        //是否有多余的空间显示第五道弹幕
        int spareHeight = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - topY - 3 * (itemHeight + itemSpacing);
        // Lane 4 goes under the top lanes only if at least 54dp remain below three lane heights
        // from topY, above the navigation bar.
        hasExtraRoom = spareHeight >= DensityUtils.dp2px(54f);

        //读取弹幕关闭的道次和过期的时间
        loadConstants();
    }

    private void enqueueWaiting(FlyingInfo info) {
        // Weights 1 to 4 have their own lists; 0, negative values and anything above 4 all share
        // weight5Queue.
        if (info.weight == 1) {
            weight1Queue.add(info);
        } else if (info.weight == 2) {
            weight2Queue.add(info);
        } else if (info.weight == 3) {
            weight3Queue.add(info);
        } else if (info.weight == 4) {
            weight4Queue.add(info);
        } else {
            //其他级别
            weight5Queue.add(info);
        }
    }

    private void attachContainer(RelativeLayout bulletContainer) {
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.transparent);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        bulletContainer.addView(container, params);
    }

    //找到空闲的道次 返回-1表示不够了
    private synchronized int findFreeChannel() {
        // The first pass takes the lowest unused lane; only when none is unused does the second
        // pass share the lowest lane whose view has freed it, raising its count to 2 or more.
        int freeChannel = -1;
        for (int i = 0; i < channels.size(); i++) {
            FlyingChannelInfo info = channels.get(i);
            if (info.freeState == -1) {
                freeChannel = i;
                info.freeState = 1;
                info.count++;
                break;
            }
        }

        //允许多次占用道次
        if (freeChannel == -1) {
            for (int i = 0; i < channels.size(); i++) {
                FlyingChannelInfo info = channels.get(i);
                if (info.freeState == 0) {
                    freeChannel = i;
                    info.freeState = 1;
                    info.count++;
                    break;
                }
            }
        }
        return freeChannel;
    }

    //创建显示弹幕的控件
    private FlyingCallback createEffectView(FlyingInfo info) {
        FlyingCallback fly = new SingleBgFlyScreenEffectView(activity);
        fly.show(container, info, itemWidth, new FlyChannelListener() {
            @Override
            public void onChannelReleased(int channel) {
                if (channel < channels.size()) {
                    FlyingChannelInfo info = channels.get(channel);
                    info.count--;
                    // A shared lane goes back to -1 only after its last user releases it; count is
                    // clamped at 0 if releases outnumber uses.
                    if (info.count <= 0) {//判断释放时机，主要是针对复用
                        info.count = 0;
                        info.freeState = -1;  //设置当前弹幕的播放状态为未播放状态
                    }
                }
            }

            @Override
            public void onChannelFreed(int channel) {
                if (channel < channels.size()) {
                    FlyingChannelInfo info = channels.get(channel);
                    // Marking 0 lets findFreeChannel share the lane before its view finishes, and
                    // each freed lane gives one waiting message a chance to show.
                    info.freeState = 0;
                }
                showNextWaiting();
            }
        });
        return fly;
    }

    private void loadConstants() {
        expireSeconds = ResourceManager.getConstantsInt("fly.message.expire.seconds");
        // A comma-separated list of lane numbers starting at 1; when it is empty no lane is
        // closed.
        String closedChannelsStr = ResourceManager.getConstantsString("fly.message.closed.channels");
        if (!TextUtils.isEmpty(closedChannelsStr)) {
            closedChannels = closedChannelsStr.split(",");
        }

        //初始化道次
        resetChannels();
    }


    //指定5个显示的道次，关闭的道次标记为占用
    private void resetChannels() {
        // New FlyingChannelInfo objects replace the old ones, so counts held by views still on
        // screen are dropped.
        channels.clear();
        for (int i = 0; i < 5; i++) {
            channels.add(new FlyingChannelInfo());
        }
        if (closedChannels != null) {
            for (int i = 0; i < closedChannels.length; i++) {  //关闭对应的道次
                // "2,5" closes indices 1 and 4; an entry with spaces or non-digits makes
                // Integer.parseInt throw, and numbers outside 1 to 5 are skipped by the range
                // check.
                int channel = Integer.parseInt(closedChannels[i]) - 1;  //关闭的道次编号
                if (channels.size() > channel && channel >= 0) {
                    // Closed lanes are set to 1, which neither pass of findFreeChannel accepts.
                    channels.get(channel).freeState = 1;
                }
            }
        }
    }

    private void showNextWaiting() {  //按照优先级显示等待中的弹幕
        // Returns when every queue is empty, which also ends the recursion for expired messages
        // below.
        if (weight1Queue.size() == 0 && weight2Queue.size() == 0 && weight3Queue.size() == 0 && weight4Queue.size() == 0 && weight5Queue.size() == 0) {
            return;
        }

        FlyingInfo info;
        if (weight1Queue.size() != 0) {
            info = weight1Queue.remove(0);
        } else if (weight2Queue.size() != 0) {
            info = weight2Queue.remove(0);
        } else if (weight3Queue.size() != 0) {
            info = weight3Queue.remove(0);
        } else if (weight4Queue.size() != 0) {
            info = weight4Queue.remove(0);
        } else {
            info = weight5Queue.remove(0);
        }
        // With expireSeconds 10, a weight-3 message queued 12 seconds ago is dropped and the next
        // one is tried, while a weight-1 message is shown however old; expireSeconds 0 drops every
        // waiting message above weight 1.
        if ((System.currentTimeMillis() - info.time) >= (expireSeconds * 1000) && info.weight > 1) {  //跳过过期的弹幕，优先级1的不过期
            showNextWaiting();
            return;
        }

        // If no lane is free by now, showFlying appends the message to the end of its weight queue
        // again.
        showFlying(info);
    }

    // 显示飞舞动效
    private void placeAtChannel(FlyingInfo info, int channel) {
        FlyingCallback fly = createEffectView(info); //创建弹幕动画控件
        //道次
        int y = 0;
        // With itemSpacing 0 the lanes are 44dp apart: lane 0 at topY, lane 1 at topY+44dp, lane 2
        // at bottomY-44dp, lane 3 at bottomY-88dp.
        if (channel == 0 || channel == 1) {  //0和1道则使用最上道位置
            y = topY + (itemHeight + itemSpacing) * channel;
        } else if (channel == 2 || channel == 3) {  //2和3道使用倒数1,2道
            y = bottomY + (1 - channel) * (itemHeight + itemSpacing);
        } else {
            // Lane 4 sits at topY+88dp under the top lanes when there is room, otherwise at
            // bottomY-132dp above lane 3.
            if (hasExtraRoom) {  //给4道有空间的情况下
                y = topY + (channel - 2) * (itemHeight + itemSpacing);
            } else {
                y = bottomY + (1 - channel) * (itemHeight + itemSpacing);
            }
        }
        fly.updateProgress(y, channel);
    }

    //显示各条道的弹幕 +根据道数
    private void showFlying(FlyingInfo info) {
        int channel = findFreeChannel(); //找到空闲的道次
        if (channel == -1) {  //返回-1，说明全被占用了，放到等待队列里面
            enqueueWaiting(info);
        } else {
            placeAtChannel(info, channel); //把消息显示出来
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // quit ends the worker looper, and any message builds still pending on it are discarded.
        workerThread.quit();
        workerThread = null;
    }


    /**
     * 对外提供的消息显示接口
     *
     * @param fragments 消息
     */
    public void postFlyMessage(final List<ResolvedMessage.Fragment> fragments, final String flyBgNew, final int weight) {
        // After release both handlers are null, so later posts are ignored here.
        if (workerHandler != null && uiHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Messages that arrive while flyingScreenMode is not 1 are dropped, not queued.
                    if (activity.flyingScreenMode == 1) {
                        Message msg = Message.obtain();
                        msg.what = 111;
                        FlyingInfo info = new FlyingInfo();
                        info.flyBgNew = flyBgNew;
                        // The post time is what showNextWaiting compares against expireSeconds.
                        info.time = System.currentTimeMillis();
                        info.weight = weight;
                        // Image fragments are resolved and the rich text is built on the worker
                        // thread, off the UI looper.
                        RichTextBuilder.resolveImageFragments(fragments);
                        info.text = RichTextBuilder.buildAudioShowTextDefault(fragments, activity,3);
                        msg.obj = info;
                        if (uiHandler != null) {
                            // uiHandler is checked again because release can set it to null while
                            // this runnable waits on the worker.
                            uiHandler.sendMessage(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * 清空弹幕
     */
    public void clearAll() {
        weight1Queue.clear();
        weight2Queue.clear();
        weight3Queue.clear();
        weight4Queue.clear();
        weight5Queue.clear();

        if (uiHandler != null) {
            // Drops messages that were built but not yet shown; runnables still waiting on the
            // worker thread are not removed and can still arrive.
            uiHandler.removeCallbacksAndMessages(null);
        }


        resetChannels(); //重置数据

        // From the last child down: onCancel removes the view from the container.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            container.getChildAt(i).clearAnimation();

            View view = container.getChildAt(i);
            if (view instanceof FlyingCallback) {
                ((FlyingCallback) view).onCancel();
            }
        }
        // Detaches whatever views the loop above left in the container.
        container.removeAllViews();
    }

    /**
     * Unlike clearAll, this keeps the queues and lane state and removes the handlers, so no new
     * message is built or shown.
     */
    public void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler = null;
        }
        container.removeAllViews();
    }

    public void updateVisibility() {
        // Mode 1 shows the container and any other mode hides it; mode 0 also empties the queues
        // and resets the lanes.
        container.setVisibility(activity.flyingScreenMode == 1 ? View.VISIBLE : View.GONE);
        if (activity.flyingScreenMode == 0) {
            clearAll();
        }
    }

    public void shiftUp(int offsetY) {
        translationY = -offsetY;
        // Start and end are both -offsetY, so the container moves straight to that offset and
        // stays there instead of sliding.
        ObjectAnimator animY = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, -offsetY, -offsetY);
        animY.setDuration(100);
        animY.start();
    }
}
