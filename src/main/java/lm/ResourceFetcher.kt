package lm

/**
 * Fetches the resources that an image loader reads; the one that a loader uses comes from its
 * createFetcher().
 */
open class ResourceFetcher
