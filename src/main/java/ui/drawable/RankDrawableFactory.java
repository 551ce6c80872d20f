/*
 * Builds rounded PaintDrawable fills from int or string colors.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import static app.common.ColorUtils.parseColor;
import static app.common.DensityUtils.dpToPx;

public class RankDrawableFactory {
    public static Drawable createPaintDrawable(int color, int corner) {
        final PaintDrawable drawable = new PaintDrawable(color);
        drawable.setCornerRadius(corner);
        return drawable;
    }

    public static Drawable createRoundedPaintDrawable(String color, float corner) {
        // The corner here is in dp and is converted to pixels.
        return createPaintDrawable(parseColor(color), dpToPx(corner));
    }

    /**
     * The corner is passed straight through as pixels, not converted from dp.
     */
    public static Drawable createSolidPaintDrawable(String color, int corner) {
        return createPaintDrawable(parseColor(color), corner);
    }
}
