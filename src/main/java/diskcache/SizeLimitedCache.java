package diskcache;

import java.io.File;

/**
 * A cache limited by its total size.
 */
public class SizeLimitedCache extends LimitedCache {
	/** max size of the cache */
	private final long maxSize;

	public SizeLimitedCache(long maxSize) {
		if (maxSize <= 0) throw new IllegalArgumentException("Max size must be positive number!");
		this.maxSize = maxSize;
	}

	@Override
	protected boolean isWithinLimit(final File file, final long totalSize, final int itemCount) {
		return totalSize <= maxSize;
	}
}
