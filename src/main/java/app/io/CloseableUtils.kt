package app.io

import java.io.Closeable
import java.io.IOException

/**
 * Closes [closeable] if it is not null. When [cause] is given, an exception thrown while
 * closing is added to [cause] as suppressed instead of being thrown.
 *
 * @param closeable The resource to close.
 * @param cause The exception already thrown while using the resource, or null.
 * @throws IOException Thrown if closing fails and there is no [cause].
 */
@Throws(IOException::class)
fun closeFinally(closeable: Closeable?, cause: Throwable?) {
  // A null closeable does nothing, even when cause is set.
  if (closeable != null) {
    if (cause == null) {
      closeable.close()
    } else {
      try {
        closeable.close()
      } catch (exp: Throwable) {
        // Catches any Throwable from close, so cause stays the exception that propagates.
        cause.addSuppressed(exp)
      }
    }
  }
}
