/*
 * Builds GradientDrawable backgrounds from int colors, or from color strings converted by
 * ColorUtils.parseColor.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import static app.common.ColorUtils.parseColor;

public class DrawableFactory {
    public static Drawable createStrokedGradient(int cornerRadius, int colorFrom, int strokeColor, int strokeWidth) {
        // Using the same color at both ends gives a solid fill while still allowing a corner
        // radius and stroke.
        final int[] gradientColors = new int[]{colorFrom, colorFrom};

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public static Drawable createStrokedGradientFromColors(int cornerRadius, String colorFrom, String strokeColor, int strokeWidth) {
        return createStrokedGradient(cornerRadius, parseColor(colorFrom), parseColor(strokeColor), strokeWidth);
    }

    public static Drawable createHorizontalGradient(String colorFrom, String colorTo) {
        return createGradient(colorFrom, colorTo, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    /**
     * A plain two-stop gradient in the given direction, with no corners or stroke.
     */
    public static Drawable createGradient(String colorFrom, String colorTo, GradientDrawable.Orientation orientation) {
        final int[] gradientColors = new int[]{parseColor(colorFrom), parseColor(colorTo)};
        return new GradientDrawable(orientation, gradientColors);
    }
}
