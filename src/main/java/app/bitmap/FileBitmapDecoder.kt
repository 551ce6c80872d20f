/*
 * Decodes a bitmap from a file path string by passing the path and options directly to
 * BitmapFactory.decodeFile.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object FileBitmapDecoder : BitmapDecoder<String>() {
  override fun decodeBitmap(data: String, ops: BitmapFactory.Options): Bitmap? {
    return BitmapFactory.decodeFile(data, ops)
  }
}
