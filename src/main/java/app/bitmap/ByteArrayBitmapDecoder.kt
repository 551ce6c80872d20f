package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * A [BitmapDecoder] impl that decodes [Bitmap] from [ByteArray].
 */
object ByteArrayBitmapDecoder : BitmapDecoder<ByteArray>() {
  override fun decodeBitmap(
    data: ByteArray,
    ops: BitmapFactory.Options
  ): Bitmap? {
    // Decodes the whole array, from offset 0 through data.size.
    return BitmapFactory.decodeByteArray(
      data, 0,
      data.size, ops
    )
  }
}
