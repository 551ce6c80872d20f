/*
 * Shrinks a bitmap toward a small JPEG size by scaling its pixel dimensions, and scales a bitmap
 * to an exact width and height with a matrix.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {


    /**
     * 画质压缩至10K内
     */
    public static Bitmap compressToLimit(Bitmap bitmap) {
        // Size is measured as a quality-100 JPEG in whole kilobytes; only the dimensions change,
        // never the JPEG quality.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = baos.toByteArray().length / 1024;
        if (quality > 10) {
            // Each side is divided by the square root of the size ratio, so the area shrinks by
            // that ratio: 40 KB gives ratio 4 and scale 2, turning 800x600 into 400x300.
            double per = quality / 10.0;
            double scale = Math.sqrt(per);
            bitmap = scaleBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale);
        }
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        quality = baos.toByteArray().length / 1024;
        return bitmap;
    }

    /**
     * 按尺寸缩放
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        if (bitmap == null) {
            return null;
        }

        float originalWidth = bitmap.getWidth();
        float originalHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept: 800x600 to 400x400
        // uses 0.5 and about 0.667.
        matrix.postScale((float) width / originalWidth, (float) height / originalHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, (int) originalWidth, (int) originalHeight, matrix, true);
    }
}
