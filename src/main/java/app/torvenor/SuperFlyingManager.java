/*
 * Queues super flying-screen banners and plays them one at a time in a full-width frame added to
 * the activity's root layout. postFlyingMessage builds rich text on a background HandlerThread,
 * packs it with backgrounds and metadata into a SuperFlyingInfo, and sends it as message 111 to
 * uiHandler. There, enqueue either starts a SuperFlyScreenEffectView or parks the info in
 * pendingQueue. Each finished banner frees its slot and pulls the next queued one. loadAndPost
 * first fetches background bitmaps through SuperScreenResourceLoader when a resource key is given.
 */
package app.torvenor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.flying.SuperFlyingInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.view.SuperFlyScreenEffectView;
import com.alsania.ui.show.AudioShowActivity;
import com.dravanex.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.common.DensityUtils;
import app.common.RichTextBuilder;
import app.util2.ScreenUtils;

public class SuperFlyingManager {

    private AudioShowActivity activity;
    private FrameLayout container;
    private HandlerThread thread;
    private Handler workerHandler;
    private Handler uiHandler;

    /**
     * maxShowing caps simultaneous banners; runningCount counts banners that have started and not
     * yet reported finished.
     */
    private int maxShowing = 1;
    private int runningCount = 0;
    private LinkedList<SuperFlyingInfo> pendingQueue = new LinkedList<>();

    private int durationMs;
    public SuperFlyingManager(AudioShowActivity activity, RelativeLayout rootLayout){
        this.activity = activity;

        attachContainer(rootLayout);

        // The no-argument Handler uses the constructing thread's looper; the constructor also adds
        // views, so that is the UI thread.
        uiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 111:
                        SuperFlyingInfo flyingInfo = (SuperFlyingInfo) msg.obj;
                        enqueue(flyingInfo);
                        break;
                }
            }
        };

        thread = new HandlerThread("FlyingScreenThread");
        thread.start();
        workerHandler = new Handler(thread.getLooper());

        // The configured run time is in seconds; a value of 8, for example, gives 8000 ms per
        // banner.
        durationMs = ResourceManager.getConstantsInt("fly.message.super.run.seconds") * 1000;
    }

    private void attachContainer(RelativeLayout rootView){
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.transparent);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Places the frame 56 dp (6 plus 50) below the scaled height from ScreenUtils.
        int scaleOffset = DensityUtils.dpToPx(6f) + DensityUtils.dpToPx(50f);
        int top = ScreenUtils.getScaledHeight() + scaleOffset;
        params.setMargins(0, top, 0, 0);
        rootView.addView(container, params);
    }

    private void showNext(){
        // Does nothing when the queue is empty or every slot is taken, which with maxShowing 1
        // means one banner is running.
        if (pendingQueue.size() == 0 || runningCount == maxShowing){
            return;
        }
        startFlying(pendingQueue.removeFirst());
    }

    private void startFlying(SuperFlyingInfo info){
        runningCount ++;
        SuperFlyScreenEffectView flyScreenEffectView = new SuperFlyScreenEffectView(activity, container, info, activity.scaleFactor, durationMs);
        flyScreenEffectView.setFlyListener(new SuperFlyScreenEffectView.FlyListener() {
            @Override
            public void onFlyFinished(SuperFlyScreenEffectView flyScreenEffectView) {
                // Freeing the slot before showNext lets the next queued banner start at once.
                runningCount --;
                showNext();
            }
        });
        flyScreenEffectView.start();
    }

    private void enqueue(SuperFlyingInfo flying){
        // With maxShowing 1, a message that arrives mid-flight waits in the queue for the running
        // banner's finish callback.
        if (runningCount >= maxShowing){
            pendingQueue.add(flying);
        } else {
            startFlying(flying);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Stops the worker looper only when the manager is collected; clearAll and onDestroy leave
        // it running.
        thread.quit();
        thread = null;
    }

    public void postFlyingMessage(final List<ResolvedMessage.Fragment> fragments, final ArrayList<Bitmap> bgList, final String refer, final String avatar, final Object templates){

        if (workerHandler == null || uiHandler == null){
            return;
        }

        workerHandler.post(new Runnable() {
            @Override
            public void run() {


                // The mode check runs when the worker executes the task, so a mode change made
                // after posting still decides the outcome.
                if (fragments == null){
                    return;
                }

                // Messages are dropped unless flyingScreenMode is 1.
                if (activity.flyingScreenMode !=1) {
                    return;
                }

                // Both steps run on the worker thread; only the finished SuperFlyingInfo crosses
                // to the UI thread through uiHandler.
                RichTextBuilder.resolveImageFragments(fragments);

                SpannableStringBuilder spannableString = RichTextBuilder.buildAudioShowText(activity, fragments, activity.scaleFactor,4);
                Message message = Message.obtain();
                message.what = 111;
                SuperFlyingInfo superFlyingInfo=new SuperFlyingInfo();
                superFlyingInfo.spannableString=spannableString;
                superFlyingInfo.bgList=bgList;
                superFlyingInfo.refer =refer;
                superFlyingInfo.avatar = avatar;
                superFlyingInfo.templates = templates;
                message.obj = superFlyingInfo;
                uiHandler.sendMessage(message);
            }
        });

    }

    public void clearAll(){
        pendingQueue.clear();
        // Removing uiHandler messages drops banners that are built but not yet enqueued; tasks
        // still queued on the worker thread can post afterwards.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        // Each running effect view is stopped before the frame is emptied.
        for (int i = 0; i < container.getChildCount(); i ++){
            View v = container.getChildAt(i);
            if (v instanceof SuperFlyScreenEffectView){
                ((SuperFlyScreenEffectView) v).stop();
            }
        }

        container.removeAllViews();
    }

    public void loadAndPost(final List<ResolvedMessage.Fragment> fragments, String url, final String refer, final String avatar, final Object templates){
        if (workerHandler == null || uiHandler == null){
            return;
        }
        // With a resource key, posting waits for the loader callback, which fires at once on a
        // cache hit and after the download otherwise; without a key, bgList is null.
        if (!TextUtils.isEmpty(url)) {
            final SuperScreenResourceLoader resourceLoader = new SuperScreenResourceLoader(url);
            resourceLoader.setListener(new SuperScreenResourceLoader.BitmapsLoadListener() {
                @Override
                public void onLoaded(ArrayList<Bitmap> bitmaps) {
                    postFlyingMessage(fragments, bitmaps, refer, avatar, templates);
                }
            });
            resourceLoader.load();

        }else{
            postFlyingMessage(fragments, null, refer, avatar,templates);
        }
    }

    public void onPause() {
        // Only mode 0 clears on pause; in other modes queued and running banners continue.
        if(activity.flyingScreenMode==0){
            clearAll();
        }
    }

    public void onDestroy() {
        clearAll();
    }
}
