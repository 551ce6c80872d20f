package dm

import lm.ResourceFetcher

/**
 * Image loader base; subclasses choose the fetcher by overriding createFetcher().
 */
open class BaseImageLoader {
  open fun createFetcher(): ResourceFetcher = ResourceFetcher()
}
