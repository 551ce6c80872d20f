/*
 * Controls how the status bar looks. The translucent path (setTranslucent,
 * setTranslucentWithColor, setTranslucentImageView) makes the bar transparent and lets content
 * draw under it. It then lays a black overlay of status-bar height with a chosen alpha over the
 * content root, and can push one view down by the bar height. setStatusBarColor paints a
 * caller-supplied bar view, turning on dark bar icons first.
 */
package app.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dravanex.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
  /**
   * These IDs let later calls find the existing overlay again instead of adding a second one.
   */
  private static final int TRANSLUCENT_VIEW_ID = R.id.statusbarutil_translucent_view;
  private static final int FAKE_STATUS_BAR_VIEW_ID = R.id.statusbarutil_fake_status_bar_view;

  /**
   * Reuses the overlay when present: shows it again if GONE and updates its alpha. Repeated calls
   * therefore keep a single overlay.
   */
  private static void addTranslucentView(Activity activity, int alpha) {
    ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
    View tarnsView = contentView.findViewById(TRANSLUCENT_VIEW_ID);
    if (tarnsView != null) {
      if (tarnsView.getVisibility() == View.GONE) {
        tarnsView.setVisibility(View.VISIBLE);
      }
      tarnsView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    } else {
      contentView.addView(createTranslucentView(activity, alpha));
    }
  }

  private static View createTranslucentView(Activity activity, int alpha) {
    View translucentView = new View(activity);
    // Full width and exactly the status bar height, so the overlay covers only the strip under the
    // bar.
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
    translucentView.setLayoutParams(params);
    translucentView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    translucentView.setId(TRANSLUCENT_VIEW_ID);
    return translucentView;
  }

  public static int getStatusBarHeight(Context context) {
    int result = 0;
    // Looks the platform dimension up by name at runtime.
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    result = context.getResources().getDimensionPixelSize(resourceId);
    return result;
  }

  /**
   * statusColor is a colour resource ID, not a colour value. On API 23 and up it asks for layout
   * under the bar with dark icons. Below that it tries two vendor hooks in turn, and if both fail
   * and light is set, shows the view painted black.
   */
  public static void setStatusBarColor(Activity activity, View statusBarView, int statusColor, boolean light) {
    // 设置状态栏底色颜色
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      activity.getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      statusBarView.setBackgroundColor(activity.getResources().getColor(statusColor));
      return;
    } else {
      // 设置状态栏字体颜色
      if (setMiuiStatusBarDarkMode(activity, true)) {
        statusBarView.setBackgroundColor(activity.getResources().getColor(statusColor));
        return;
      }
      if (setMeizuStatusBarDarkIcon(activity, true)) {
        statusBarView.setBackgroundColor(activity.getResources().getColor(statusColor));
        return;
      }
      if (light) {
        statusBarView.setVisibility(View.VISIBLE);
        statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.BlackColor));
      }
    }
  }

  /**
   * Uses reflection to read a vendor flag constant and call setExtraFlags on the window. Any
   * exception, such as the class being absent, returns false so the caller moves on to the next
   * hook.
   */
  private static boolean setMiuiStatusBarDarkMode(Activity activity, boolean isAuto) {
    Class<? extends Window> clazz = activity.getWindow().getClass();
    try {
      int darkModeFlag = 0;
      Window window = activity.getWindow();
      Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
      Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
      darkModeFlag = field.getInt(layoutParams);
      Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
      extraFlagField.invoke(activity.getWindow(), isAuto ? darkModeFlag : 0, darkModeFlag);
      if (isAuto) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      } else {
        // Clears only the light-status-bar bit and keeps the other visibility flags.
        int oriVis = window.getDecorView().getSystemUiVisibility();
        oriVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(oriVis);
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Reads a hidden static bit and sets or clears it in a hidden int field of the window
   * attributes. Any reflection failure leaves the result false.
   */
  private static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
    boolean result = false;
    try {
      WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
      Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
      Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
      darkFlag.setAccessible(true);
      meizuFlags.setAccessible(true);
      int bit = darkFlag.getInt(null);
      int value = meizuFlags.getInt(lp);
      if (dark) {
        value |= bit;
      } else {
        value &= ~bit;
      }
      meizuFlags.setInt(lp, value);
      // Writes the changed attributes back so the window applies them.
      activity.getWindow().setAttributes(lp);
      result = true;
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Order matters: the bar becomes transparent first, then the overlay is added, then the view is
   * offset. The offset adds the bar height to the top margin only once: a top margin of 16 with a
   * bar of 72 becomes 88, and later calls leave it at 88. The view's layout params must be
   * MarginLayoutParams.
   */
  public static void setTranslucentImageView(Activity activity, int statusBarAlpha, View mNeedOffsetView) {
    setTransparentStatusBar(activity);
    addTranslucentView(activity, statusBarAlpha);
    // 设置根布局的参数
    if (mNeedOffsetView != null) {
      // tag -123 marks that the top margin has already been offset
      boolean needOffsetView = false;
      Object haveSetOffset = mNeedOffsetView.getTag(-123);
      if (haveSetOffset != null) {
        needOffsetView = (boolean) haveSetOffset;
      }
      if (!needOffsetView) {
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) mNeedOffsetView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + getStatusBarHeight(activity),
            layoutParams.rightMargin, layoutParams.bottomMargin);
        mNeedOffsetView.setTag(-123, true);
      }
    }
  }

  private static void setTransparentStatusBar(Activity activity) {
    // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the bar, which is why the
    // overlay and offset are needed. The call replaces any earlier visibility flags.
    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    activity.getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  /**
   * Check is support set translucent style.
   *
   * @return true: support set translucent style, false: not support
   */
  public static boolean isSupported() {
    return true;
  }

  private static volatile Point sPoint[] = new Point[2];
  private static int mStatusBarType = 0, mPluginHeight = 0;

  /**
   * 将页面的顶部布局延伸到状态栏
   *
   * @param activity         需要设置的activity
   * @param statusBarColor   顶部遮罩的透明度，如果为 0，表示为全透明
   * @param needOffsetView   需要向下偏移 的 View, 顶部布局的高度会通过设置 marginTop 的方式偏移，如果不需要偏移，则传 null
   */
  public static void setTranslucentWithColor(Activity activity, int statusBarColor, View needOffsetView) {
    // The value is used as the overlay's alpha from 0 to 255, not as a colour.
    setTranslucentImageView(activity, statusBarColor, needOffsetView);
  }

  public static void setTranslucent(Activity activity, View needOffsetView) {
    // Alpha 0 leaves the overlay fully transparent.
    setTranslucentWithColor(activity, 0, needOffsetView);
  }


}
