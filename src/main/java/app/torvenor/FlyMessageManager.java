/*
 * Front end for flying screen messages. Plain messages go to a FlyingScreenManager with a weight
 * and an optional downloaded background image, and bubble messages go to a SuperFlyingManager.
 * Both managers are built over the same bullet container, and the lifecycle methods forward to
 * each of them.
 */
package app.torvenor;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.show.AudioShowActivity;

import java.util.List;

import org.json.JSONObject;

import app.common.PicLoader;

//飞屏控制
public class FlyMessageManager {
    //公屏弹幕
    private FlyingScreenManager flyScreen;
    private SuperFlyingManager superFlyingManager;

    private AudioShowActivity activity;
    /**
     * Weight used when a message JSON has no weight field, read once from the constants when the
     * manager is built.
     */
    private final int defaultLevel;
 
    public FlyMessageManager(AudioShowActivity activity, RelativeLayout bulletContainer) {
        this.activity = activity;
        flyScreen = new FlyingScreenManager(activity, bulletContainer);
        superFlyingManager = new SuperFlyingManager(activity, bulletContainer);
        defaultLevel = ResourceManager.getConstantsInt("fly.message.default.level");
    }
    

    public void showFlyMessage(JSONObject json, final List<ResolvedMessage.Fragment> fragments) {
        // flyBgChat is a constants key, not a path; it is resolved to the image key handed to
        // PicLoader.
        final String flyBgChat = json.optString("flyBgChat");
        // A message with no weight field gets defaultLevel, which FlyingScreenManager then uses to
        // pick its waiting queue.
        final int weight = json.optInt("weight", defaultLevel);
        
        // 只有在需要图片背景时才创建PicLoader对象
        if (!TextUtils.isEmpty(flyBgChat)) {
            String key = ResourceManager.getConstantsString(flyBgChat);
            PicLoader picLoader = new PicLoader(key, ".png", new PicLoader.ProgressCallback() {
                @Override
                public void updataProgress(int cur, int total) {
                }
                @Override
                public void filePath(String path) {
                    // With a background set, the message is posted only from this callback, using
                    // the loaded image path as its background.
                    flyScreen.postFlyMessage(fragments, path, weight);
                }
            });
            picLoader.load();
        } else {
            //没有设置背景
            flyScreen.postFlyMessage(fragments, null, weight);
        }
    }

    public void showBubble(List<ResolvedMessage.Fragment> fragments, String url, String refer, String avatar, Object templates) {
        if (superFlyingManager != null) {
            superFlyingManager.loadAndPost(fragments, url, refer, avatar, templates);
        }
    }

    public void onDestroy() {
        if (flyScreen != null) {
            flyScreen.clearAll();
        }
        if (superFlyingManager != null) {
            superFlyingManager.clearAll();
        }
        // flyingScreenMode set to 1 allows postFlyMessage to keep showing messages after the views are
        // cleared.
        activity.flyingScreenMode = 1;
        
    }

    public void onPause() {
        if (flyScreen != null) {
            flyScreen.release();
        }
        if (superFlyingManager != null) {
            superFlyingManager.onDestroy();
        }
    }

    public void onResume() {
        if (flyScreen != null) {
            flyScreen.updateVisibility();
        }
        if (superFlyingManager != null) {
            superFlyingManager.onPause();
        }
    }

    /**
     * Only the FlyingScreenManager container is shifted; superFlyingManager receives no offset.
     */
    public void setScreenOffset(int offsetY) {
        if (flyScreen != null) {
            flyScreen.shiftUp(offsetY);
        }
    }
}
