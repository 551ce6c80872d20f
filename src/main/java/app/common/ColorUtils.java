package app.common;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour strings from the server: "#rrggbb", "#aarrggbb", or the same without the '#'.
 */
public class ColorUtils {

    /** The colour value; an empty or unreadable string gives transparent (0). */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
