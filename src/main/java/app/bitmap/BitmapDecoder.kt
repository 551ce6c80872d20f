/*
 * Decodes a bitmap through the subclass's decodeBitmap, in two passes when a target size is given:
 * image bounds first, then pixels at a sample size from BitmapSampler.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Abstract [Bitmap] decoder to pave the way for various input types.
 */
abstract class BitmapDecoder<T> {
  abstract fun decodeBitmap(data: T, ops: BitmapFactory.Options): Bitmap?

  fun loadBitmap(data: T, width: Int, height: Int): Bitmap? {
    val options = BitmapFactory.Options()
    // If width or height is zero or negative, one full decode runs and is returned unscaled.
    options.inJustDecodeBounds = width > 0 && height > 0
    options.inPreferredConfig = Bitmap.Config.RGB_565
    val bitmap = decodeBitmap(data, options)
    if (!options.inJustDecodeBounds) {
      return bitmap
    }
    options.inSampleSize =
      BitmapSampler.computeInSampleSize(
        options,
        width,
        height
      )
    options.inJustDecodeBounds = false
    return decodeBitmap(data, options)
  }
}
