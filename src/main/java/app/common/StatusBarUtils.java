/*
 * Controls an activity's status bar: makes it transparent with a black dimming view and pushes a
 * content view below it, colours a view given for the bar area, and switches the icons between
 * light and dark. On M and above it sets system UI visibility flags. Below M it tries MIUI's and
 * then Meizu's window flags by reflection, and each returns false when its flags are absent.
 * Screen size is read lazily and cached in static fields. Many public methods are further names
 * that forward to a few core methods, and tag -123 on a view marks that the status bar height was
 * already added to it.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.drameren.ui.R;
import com.alsania.ui.ShowSelfApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏相关方法封装.
 *
 */
public class StatusBarUtils {

    /**
     * Cached screen size, 0 until first read. Either getter fills both fields, and a failed read
     * leaves 0 so the next call retries.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static volatile Point[] sCachedPoints = new Point[2];

    /**
     * Dims the status bar area with a black view of the given alpha (0 to 255) in the content
     * frame. The view is found by its id, so repeated calls recolour and re-show one view instead
     * of adding another.
     */
    private static void addTranslucentView(final Activity activity, final int statusBarAlpha) {
        ViewGroup decorView = activity.findViewById(android.R.id.content);
        View fakeTranslucentView = decorView.findViewById(R.id.statusbarutil_translucent_view);
        if (fakeTranslucentView != null) {
            if (fakeTranslucentView.getVisibility() == View.GONE) {
                fakeTranslucentView.setVisibility(View.VISIBLE);
            }
            fakeTranslucentView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            decorView.addView(createTranslucentStatusBarView(activity, statusBarAlpha));
        }
    }

    private static View createTranslucentStatusBarView(Activity activity, int statusBarAlpha) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        statusBarView.setId(R.id.statusbarutil_translucent_view);
        return statusBarView;
    }

    public static int getScreenHeight() {

        // Reads through the application context, so no activity is needed; if the window service
        // is missing it returns 0 without caching.
        if (screenHeight == 0) {
            WindowManager wm = null;
            DisplayMetrics dm;
            try {
                wm = (WindowManager) ShowSelfApp.getAppContext().getSystemService(
                        Context.WINDOW_SERVICE);
                dm = new DisplayMetrics();
                if (wm == null) return screenHeight;
                wm.getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            WindowManager wm = null;
            DisplayMetrics dm;
            try {
                wm = (WindowManager) ShowSelfApp.getAppContext().getSystemService(
                        Context.WINDOW_SERVICE);
                dm = new DisplayMetrics();
                if (wm == null) return screenWidth;
                wm.getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return screenWidth;
    }


    /**
     * Height in pixels of the system dimen status_bar_height, looked up by name on every call. If
     * the name is not found the id is 0, and getDimensionPixelSize throws
     * Resources.NotFoundException.
     */
    public static int getStatusBarHeight() {
        Resources resources = ShowSelfApp.getAppContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");

        return ShowSelfApp.getAppContext().getResources().getDimensionPixelSize(resourceId);

    }

    /**
     * Light icons. On M and above, the whole visibility is set to LAYOUT_FULLSCREEN alone, which
     * clears LIGHT_STATUS_BAR and any other flag set earlier; Meizu is tried only when the MIUI
     * call returns false.
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            //低于M的，只能通过其他方式判断，目前只有小米和魅族实现了
            if (!setMiuiDarkMode(activity, false)) {
                setMeizuDarkMode(activity, false);
            }
        }
    }

    /**
     * Light icons plus a bar colour painted on bgView; bgColor is a colour resource id. A null
     * bgView returns before any change.
     */
    public static void setLightStatusBarColor(Activity activity, View bgView, int bgColor, boolean forceSet) {
        if (bgView == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            bgView.setBackgroundColor(activity.getResources().getColor(bgColor));
        } else {
            //低于M的，只能通过其他方式判断，目前只有小米和魅族实现了
            if (setMiuiDarkMode(activity, false)) {
                bgView.setBackgroundColor(activity.getResources().getColor(bgColor));
            } else if (setMeizuDarkMode(activity, false)) {
                bgView.setBackgroundColor(activity.getResources().getColor(bgColor));
            } else {
                // When no vendor call worked below M, bgView is left as it is unless forceSet is
                // true, in which case it is shown in BlackColor instead of bgColor.
                if (forceSet) {
                    bgView.setVisibility(View.VISIBLE);
                    bgView.setBackgroundColor(activity.getResources().getColor(R.color.BlackColor));
                }
            }
        }
    }


    /**
     * Dark icons: on M and above, LIGHT_STATUS_BAR is set together with LAYOUT_FULLSCREEN,
     * replacing any other visibility flags.
     */
    public static void setDarkStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            //低于M的，只能通过其他方式判断，目前只有小米和魅族实现了
            if (!setMiuiDarkMode(activity, false)) {
                setMeizuDarkMode(activity, false);
            }
        }

    }

    /**
     * Dark icons with bgColor, a colour resource id, painted on bgView. Below M it asks MIUI and
     * then Meizu for dark mode, and falls back as setLightStatusBarColor does when neither
     * answers.
     */
    public static void setDarkStatusBarColor(Activity activity, View bgView, int bgColor, boolean forceSet) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            bgView.setBackgroundColor(activity.getResources().getColor(bgColor));

        } else {
            //低于M的，只能通过其他方式判断，目前只有小米和魅族实现了
            if (setMiuiDarkMode(activity, true)) {
                bgView.setBackgroundColor(activity.getResources().getColor(bgColor));

            } else if (setMeizuDarkMode(activity, true)) {
                bgView.setBackgroundColor(activity.getResources().getColor(bgColor));

            } else {
                if (forceSet) {
                    bgView.setVisibility(View.VISIBLE);
                    bgView.setBackgroundColor(activity.getResources().getColor(R.color.BlackColor));
                }
            }
        }
    }

    /**
     * Sets MIUI's status bar dark-mode extra flag by reflection. It reads the flag bit from
     * MiuiWindowManager$LayoutParams and calls the window's setExtraFlags with that bit as the
     * mask, passing the bit to set it or 0 to clear it, so no other extra flag changes. On other
     * systems the class or method is missing, the exception is swallowed, and false tells the
     * caller to try the next vendor.
     */
    private static boolean setMiuiDarkMode(Activity activity, boolean isDarkMode) {
        //最终反射的对象是沉浸式状态栏核心类
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Window window = activity.getWindow();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            //直接反射调用setExtraFlags这个方法将dark的状态值包含进去
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            //带两个参数，第一个给他传黑，第二个给他传yes
            extraFlagField.invoke(activity.getWindow(), isDarkMode ? darkModeFlag : 0, darkModeFlag);
            //修改里面的EXTRA_FLAG_STATUS_BAR_DARK_MODE这个值，来决定是否是黑色模式
            if (isDarkMode) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Clears only LIGHT_STATUS_BAR and keeps the other visibility bits, unlike the
                // dark branch, which replaces all of them.
                int state = window.getDecorView().getSystemUiVisibility();//获取系统属性
                state &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//平和式风格（黑灰色），白色字体
                window.getDecorView().setSystemUiVisibility(state);//设置黑灰色
            }
            return true;
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Sets or clears Meizu's dark-icon bit in the hidden meizuFlags field of the window's
     * attributes, reaching both fields by reflection; returns false when they do not exist.
     */
    private static boolean setMeizuDarkMode(Activity activity, boolean isDarkMode) {
        try {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            //这个flag在Android中并没有开放出来所以需要使用反射去获取这个属性
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(params);
            if (isDarkMode) {
                //把bit的值添加进去，变成黑风格
                value |= bit;
            } else {
                //去掉bit的值
                value &= ~bit;
            }
            meizuFlags.setInt(params, value);
            // The changed attributes are written back so the window applies them.
            activity.getWindow().setAttributes(params);
            return true;
        } catch (Exception ignored) {

        }
        return false;
    }


    /**
     * <p>设置状态栏颜色</p>
     *
     * @param activity 当前activity
     * @param color    颜色
     */
    public static void setStatusBarColor3(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * 设置透明状态栏.
     *
     * @param activity 当前activity
     * @param color    状态栏颜色透明度
     * @param desView  要偏移的布局
     */
    public static void setTranslucentStatusBar(Activity activity, int color, View desView) {
        // Order matters: the reset makes the bar transparent and lets content draw under it, and
        // only then is the dimming view added and desView pushed down.
        resetStatusBar(activity);
        addTranslucentView(activity, color);
        if (desView != null) {
            Object needOffsetObject = desView.getTag(-123);
            // needOffset is false only when tag -123 holds Boolean true. For example, with a 72px
            // bar and topMargin 0, the first call sets 72 and later calls leave it at 72.
            // desView's layout params must be MarginLayoutParams, or the cast throws.
            boolean needOffset = !(needOffsetObject != null && (boolean) needOffsetObject);
            if (needOffset) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) desView.getLayoutParams();
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin + getStatusBarHeight(), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                desView.setTag(-123, true);
            }
        }
    }

    /**
     * 清空状态栏的一些属性,为设置透明做重置作用
     *
     * @param activity 需要添加的activity
     */
    private static void resetStatusBar(Activity activity) {
        // Replacing the whole visibility also clears LIGHT_STATUS_BAR, so icons are light
        // afterwards; a dark-icon method has to be called after this, not before.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**   以下方法对外 */

    /**
     * 是否支持状态栏透明化。
     */
    public static boolean isSupported() {
        // Returns true on every device; isImmersiveSupported forwards here.
        return true;
    }

    /**
     * 设置透明的状态栏(参数1为状态栏颜色透明度，为0时没颜色。参数2为偏移的布局)。
     */
    public static void setTranslucentStatusBarWithColor(Activity activity, int TranslucentStatusBarColor, View desView) {
        setTranslucentStatusBar(activity, TranslucentStatusBarColor, desView);
    }

    /**
     * 设置透明的状态栏。
     */
    public static void setTranslucentStatusBarTransparent(Activity activity, View desView) {
        // With alpha 0 the dimming view is added but invisible, the same as
        // setTranslucentStatusBarNoColor.
        setTranslucentStatusBar(activity, 0, desView);

    }

    /**
     * 设置透明且没有颜色的状态栏。
     */
    public static void setTranslucentStatusBarNoColor(Activity activity, View desView) {
        setTranslucentStatusBarWithColor(activity, 0, desView);
    }

    /*
     * The screens call the helpers above under their own names; each name below hands on to one
     * of them. Icons: "light" names give light (white) icons, "dark" names give dark icons.
     */

    /** Transparent status bar that the content draws under; desView, when given, is moved below it. */
    public static void setTransparent(Activity activity, View desView) {
        setTranslucentStatusBarTransparent(activity, desView);
    }

    /**
     * setTranslucent through setStatusBarStyle below all do exactly what setTransparent does.
     */
    public static void setTranslucent(Activity activity, View desView) {
        setTranslucentStatusBarTransparent(activity, desView);
    }

    public static void setTranslucentStatus(Activity activity, View desView) {
        setTranslucentStatusBarTransparent(activity, desView);
    }

    public static void makeTransparent(Activity activity, View desView) {
        setTranslucentStatusBarTransparent(activity, desView);
    }

    public static void applyStatusBar(Activity activity, View desView) {
        setTranslucentStatusBarTransparent(activity, desView);
    }

    public static void initStatusBar(Activity activity, View desView) {
        setTranslucentStatusBarTransparent(activity, desView);
    }

    public static void setStatusBar(Activity activity, View desView) {
        setTranslucentStatusBarTransparent(activity, desView);
    }

    public static void setStatusBarStyle(Activity activity, View desView) {
        setTranslucentStatusBarTransparent(activity, desView);
    }

    public static boolean isImmersiveSupported() {
        return isSupported();
    }

    /**
     * applyLightStatusBar, setLightIcons and setLightMode all give light icons through
     * setLightStatusBar.
     */
    public static void applyLightStatusBar(Activity activity) {
        setLightStatusBar(activity);
    }

    public static void setLightIcons(Activity activity) {
        setLightStatusBar(activity);
    }

    public static void setLightMode(Activity activity) {
        setLightStatusBar(activity);
    }

    /** Light icons, for a dark or transparent bar over an image. */
    public static void applyDarkStyle(Activity activity) {
        setLightStatusBar(activity);
    }

    /**
     * applyDefaultStatusBar, setDarkIcons, setFullScreen and applyLightStyle all give dark icons
     * through setDarkStatusBar; setFullScreen keeps the status bar shown.
     */
    public static void applyDefaultStatusBar(Activity activity) {
        setDarkStatusBar(activity);
    }

    public static void setDarkIcons(Activity activity) {
        setDarkStatusBar(activity);
    }

    public static void setFullScreen(Activity activity) {
        setDarkStatusBar(activity);
    }

    /** Dark icons, for a light (white) bar. */
    public static void applyLightStyle(Activity activity) {
        setDarkStatusBar(activity);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // This overload takes an ARGB colour; the four-argument one takes a colour resource id.
        setStatusBarColor3(activity, color);
    }

    /**
     * Colours bgView, the view standing in for the status bar, with the colour resource bgColor,
     * and picks the icons that stay readable on it: dark icons on a light colour, light icons on
     * a dark or transparent one. forceSet as in setLightStatusBarColor.
     */
    public static void setStatusBarColor(Activity activity, View bgView, int bgColor, boolean forceSet) {
        if (bgView == null) return;
        int color = activity.getResources().getColor(bgColor);
        // Light means alpha above 127 and weighted brightness above 160. White gives 255, so dark
        // icons; grey 0xFFAAAAAA gives 170, so dark icons; red 0xFFFF0000 gives about 76, so light
        // icons. Any colour with alpha 0 gives light icons.
        boolean light = Color.alpha(color) > 127
                && (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) > 160;
        if (light) {
            setDarkStatusBarColor(activity, bgView, bgColor, forceSet);
        } else {
            setLightStatusBarColor(activity, bgView, bgColor, forceSet);
        }
    }

    /**
     * setStatusBarView through setImmersiveStatusBar below all forward to this colour-based
     * choice.
     */
    public static void setStatusBarView(Activity activity, View bgView, int bgColor, boolean forceSet) {
        setStatusBarColor(activity, bgView, bgColor, forceSet);
    }

    public static void setColor(Activity activity, View bgView, int bgColor, boolean forceSet) {
        setStatusBarColor(activity, bgView, bgColor, forceSet);
    }

    public static void setTitleBarColor(Activity activity, View bgView, int bgColor, boolean forceSet) {
        setStatusBarColor(activity, bgView, bgColor, forceSet);
    }

    public static void applyImmersiveTitle(Activity activity, View bgView, int bgColor, boolean forceSet) {
        setStatusBarColor(activity, bgView, bgColor, forceSet);
    }

    public static void setImmersiveColor(Activity activity, View bgView, int bgColor, boolean forceSet) {
        setStatusBarColor(activity, bgView, bgColor, forceSet);
    }

    public static void setImmersiveStatusBar(Activity activity, View bgView, int bgColor, boolean forceSet) {
        setStatusBarColor(activity, bgView, bgColor, forceSet);
    }

    /**
     * Moves a toolbar that sits under a transparent status bar down by the bar's height, by top
     * padding. Tag -123 marks it as done, as in setTranslucentStatusBar, so repeated calls (each
     * onResume) add the height once.
     */
    public static void adjustToolbar(Activity activity, View toolbar) {
        if (activity == null || toolbar == null) return;
        Object done = toolbar.getTag(-123);
        // Tag -123 is shared with setTranslucentStatusBar, so a view already offset there by
        // margin is not padded here, and a view padded here is not offset there.
        if (done != null && (boolean) done) return;
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + getStatusBarHeight(),
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Only a fixed positive height grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are left
        // alone, and a wrap-content toolbar grows from the padding anyway. For example, a 168px
        // toolbar under a 72px bar ends up 240px tall with 72px more top padding.
        if (params != null && params.height > 0) {
            params.height += getStatusBarHeight();
            toolbar.setLayoutParams(params);
        }
        toolbar.setTag(-123, true);
    }

}
