/*
 * Rescales a bitmap; when the size differs, the source is recycled, so callers must use only the
 * returned bitmap.
 */
package app.common;

import android.graphics.Bitmap;

/**
 * 与显示无关的图片操作
 */
public class BitmapUtils2 {

	/**
	 * 位图缩放
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap.getWidth() == newWidth && bitmap.getHeight() == newHeight) {
			return bitmap;
		}
		Bitmap b = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		bitmap.recycle();
		return b;
	}
}
