package diskcache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache folder kept within a limit that subclasses define: the oldest files go first.
 */
public abstract class LimitedCache {

	protected abstract boolean isWithinLimit(File file, long totalSize, int itemCount);

	/** Deletes the least recently modified files of the folder until it is within the limit. */
	public void trim(File dir) {
		File[] files = dir.listFiles(File::isFile);
		if (files == null) return;
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		long total = 0;
		for (File f : files) total += f.length();
		int count = files.length;
		for (File f : files) {
			if (isWithinLimit(f, total, count)) break;
			long len = f.length();
			if (f.delete()) {
				total -= len;
				count--;
			}
		}
	}
}
