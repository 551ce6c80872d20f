/*
 * Builds two-colour GradientDrawables from colour strings parsed by ColorUtils, with a shortcut
 * for left-to-right gradients.
 */
package app.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class GradientUtils {
    public static Drawable createHorizontalGradient(String startColor, String endColor) {
        return createGradient(startColor, endColor, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    public static Drawable createGradient(String startColor, String endColor, GradientDrawable.Orientation orientation) {
        // The start colour sits at the orientation's origin, e.g. the left edge for LEFT_RIGHT.
        GradientDrawable gd = new GradientDrawable(orientation, new int[]{
                ColorUtils.parseColor(startColor),
                ColorUtils.parseColor(endColor)
        });
        return gd;
    }
}
