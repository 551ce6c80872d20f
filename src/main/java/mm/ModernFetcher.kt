package mm

import lm.ResourceFetcher

/**
 * The fetcher for runtimes at API level N or above (see app.compat.SdkAwareImageLoader).
 */
class ModernFetcher : ResourceFetcher()
