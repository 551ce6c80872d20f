/*
 * Caches screen measurements from the default display and converts density-independent sizes to
 * pixels, using the context held by ApplicationHolder. Width and height are filled together by
 * whichever getter runs first, and are then kept; a zero means not yet measured. statusBarHeight
 * is only stored here, so it stays 0 until something assigns the public field.
 */
package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.core.ApplicationHolder;

public class ScreenUtils {
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int scaledHeight = 0;
    public static int statusBarHeight = 0;
    public static float scale = 0.108333334f;

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) ApplicationHolder.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) ApplicationHolder.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }
        return screenHeight;
    }

    public static int getScaledHeight() {
        if (scaledHeight == 0) {
            // Scales a 720x1280 reference height to this width, then multiplies by scale. On a
            // 1080-wide screen, 1080/720*1280 = 1920, and 1920 times 0.108333334 gives 208.
            scaledHeight = (int) (getScreenWidth()*1f/720*1280*scale);
        }
        return scaledHeight;
    }

    public static int dipToPx(float dip) {
        return contextDipToPx(ApplicationHolder.getInstance().getContext(), dip);
    }

    public static int contextDipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dip * scale + 0.5F);
    }

    public static int getAspectHeight() {
        int width = getScreenWidth();
        // Height of a 9:16 portrait frame at full width: a 1080 width gives 1920.
        return width * 16 / 9;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }
}
