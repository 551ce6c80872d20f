/*
 * Loads a Lottie animation from a url into a view and plays it looping, hiding the view when the
 * url is empty or loading fails.
 */
package app.common;

import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie 相关方法.
 *
 */
public class LottieUtils {

    private static void loadAnimationWithRepeat(final LottieAnimationView view, final String url, final int repeatCount) {
        try {
            if (view.isAnimating()) {
                view.cancelAnimation();
            }
            if (TextUtils.isEmpty(url)) {
                view.setVisibility(View.GONE);
                return;
            }
            // The tag records the latest requested url; the loaded listener plays only while the
            // tag still matches, so an earlier, slower load on a reused view does not start.
            view.setTag(url);
            // Clearing old listeners stops listeners from earlier calls from firing on this load.
            view.removeAllLottieOnCompositionLoadedListener();
            view.setRepeatCount(repeatCount);
            view.setFailureListener(throwable -> {
                view.setVisibility(View.GONE);
            });
            view.addLottieOnCompositionLoadedListener(composition -> {
                String tag = (String) view.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    if (tag.equals(url)) {
                        view.setVisibility(View.VISIBLE);
                        view.playAnimation();
                    }
                }
            });
            view.setAnimationFromUrl(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void loadAnimationLooping(LottieAnimationView view, String url) {
        // A repeat count of -1 is Lottie's infinite repeat.
        loadAnimationWithRepeat(view, url, -1);
    }
}
