/*
 * Thin wrapper that builds a NewSuperFlyingScreenManager over the given layout and forwards show,
 * hide, pause and destroy requests to it. Each forwarder checks the manager for null before
 * calling it.
 */
package app.torvenor;

import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.ui.show.AudioShowActivity;

import java.util.List;

public class FlyingScreenHolder {

    private AudioShowActivity activity;
    private NewSuperFlyingScreenManager flyingScreen;

    public FlyingScreenHolder(AudioShowActivity audioShowActivity, RelativeLayout flyingLayout) {
        activity = audioShowActivity;
        flyingScreen = new NewSuperFlyingScreenManager(activity, flyingLayout);
    }

    public void showFlying(List<ResolvedMessage.Fragment> richText, String url,
                           String refer, String avatar, Object templates, String giftUrl) {

        if (flyingScreen != null) {
            flyingScreen.addFlying(richText, url, refer, avatar, templates, giftUrl);
        }
    }

    public void hideFlying() {

        if (flyingScreen != null) {
            flyingScreen.clearAll();
        }
    }

    public void pauseFlying() {
        if (flyingScreen != null) {
            flyingScreen.stop();
        }
    }

    public void destroyFlying() {
        if (flyingScreen != null) {
            // Clears only when the activity's flyingScreenMode is 0; in any other mode, queued and
            // running banners are left in place.
            flyingScreen.clearIfIdle();
        }
    }

}
