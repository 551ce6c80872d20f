/*
 * Deletes the given file if it is non-null and exists, ignoring whether the delete succeeded.
 */
package app.util3;

import java.io.File;

public class FileUtils2 {

    public static void deleteFile(File f) {
        if (null != f && f.exists()) {
            f.delete();
        }
    }

}
