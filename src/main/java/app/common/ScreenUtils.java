/*
 * Reads screen pixel sizes from the default display. The height is read uncached through
 * getMetrics. The width is cached from getRealMetrics, which includes system decorations such as
 * the navigation bar.
 */
package app.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alsania.ui.ShowSelfApp;

public class ScreenUtils {

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static int getScreenWidth() {
        // 0 marks the cache as empty, so the first call fills both cached sizes.
        if (screenWidth == 0) {
            initScreenSize();
        }
        return screenWidth;
    }

    public static void initScreenSize() {
        WindowManager wm = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

}
