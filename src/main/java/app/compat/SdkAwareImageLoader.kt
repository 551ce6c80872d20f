package app.compat

import android.os.Build
import dm.BaseImageLoader
import lm.ResourceFetcher
import mm.ModernFetcher

/**
 * Picks [ModernFetcher] when the runtime SDK_INT is at least N or cannot be read.
 * SDK_INT is read by reflection, so the class does not need android.os.Build at runtime.
 */
open class SdkAwareImageLoader : BaseImageLoader() {

  private fun isSdkAtLeast(i: Int): Boolean {
    // If SDK_INT is not available, always enable.
    return SdkVersion.sdkInt == null || SdkVersion.sdkInt >= i
  }

  override fun createFetcher(): ResourceFetcher {
    // VERSION_CODES.N is a compile-time constant inlined here, so only SdkVersion reads Build at
    // runtime.
    return if (isSdkAtLeast(Build.VERSION_CODES.N)) {
      ModernFetcher()
    } else {
      super.createFetcher()
    }
  }

  /**
   * Evaluated once, on first access; a missing field, a non-Int value, or a value of zero or less
   * all give null.
   */
  private object SdkVersion {
    @JvmField
    val sdkInt: Int? =
      try {
        (Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int)
          ?.takeIf { it > 0 }
      } catch (e: Throwable) {
        null
      }
  }
}
