/*
 * Reports whether external storage is mounted with read and write access.
 */
package app.audio;

import android.os.Environment;

public class StorageUtils {
	public static boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
}
