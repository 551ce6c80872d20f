package app.bitmap

import android.graphics.BitmapFactory

object BitmapSampler {
  fun computeInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    // Raw height and width of image
    val (roundingHeight, roundingWidth) =
      options.outHeight to options.outWidth
    val height = roundingHeight.toInt()
    val width = roundingWidth.toInt()
    var inSampleSize = 1
    // A zero or negative request leaves inSampleSize at 1, so the image decodes at full size.
    if (reqHeight > 0 && reqWidth > 0) run {
      if (height > reqHeight || width > reqWidth) {
        // Example: 4000x3000 with 1000x750 requested gives halves of 2000x1500; the sample size
        // doubles 1→2→4 and stops, because 2000/4 < 1000.
        val halfHeight = height / 2
        val halfWidth = width / 2
        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight
          && halfWidth / inSampleSize >= reqWidth
        ) {
          inSampleSize *= 2
        }
      }
    }
    return inSampleSize

  }
}
