package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Turns image files into drawables.
 */
public class DrawableUtils {
    /**
     * Decodes the file into a BitmapDrawable; null when the file is missing or no image.
     */
    public static Drawable decodeFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }
}
