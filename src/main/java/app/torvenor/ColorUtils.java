/*
 * Blends two colors by moving each RGB channel linearly from color1 toward color2 by ratio,
 * truncating the result and dropping alpha; ratio 0.5 between red values 200 and 100 gives 150.
 */
package app.torvenor;

import android.graphics.Color;

public class ColorUtils {
         public static int blendColors(int color1, int color2, float ratio) {
             int r = (int) (Color.red(color1) + (Color.red(color2) - Color.red(color1)) * ratio);
             int g = (int) (Color.green(color1) + (Color.green(color2) - Color.green(color1)) * ratio);
             int b = (int) (Color.blue(color1) + (Color.blue(color2) - Color.blue(color1)) * ratio);
              return Color.rgb(r, g, b);
         }
}
