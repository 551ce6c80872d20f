/*
 * Copies a stream through one buffer until read reports end of stream, and uses that copy to read
 * a whole stream into a byte array.
 */
package app.io

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@Throws(IOException::class)
fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
  var bytesCopied: Long = 0
  val buffer = ByteArray(bufferSize)
  var bytes = read(buffer)
  while (bytes >= 0) {
    out.write(buffer, 0, bytes)
    bytesCopied += bytes
    bytes = read(buffer)
  }
  return bytesCopied
}


@Throws(IOException::class)
fun InputStream.readBytes(): ByteArray {
  // available() only sets the starting capacity. The output still grows past it.
  val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, this.available()))
  this.copyTo(buffer)
  return buffer.toByteArray()
}
