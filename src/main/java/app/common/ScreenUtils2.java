/*
 * Caches the screen's pixel width, height and three fifths of the width in static fields. They are
 * filled by init or initScreenSize and stay zero until one is called.
 */
package app.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 获取屏幕相关尺寸.
 *
 */
public class ScreenUtils2 {

    public static int screenWidth;
    public static int screenHeight;
    public static int threeFifthsWidth;

    /**
     * 初始化屏幕宽高.
     */
    public static void initScreenSize(Activity activity) {
        DisplayMetrics area = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(area);
        screenWidth = area.widthPixels;
        screenHeight = area.heightPixels;
        // Integer division runs first: a width of 1080 gives 216*3 = 648.
        threeFifthsWidth = screenWidth / 5 * 3;
    }

    public static void init(Activity activity) {
        initScreenSize(activity);
    }
}
