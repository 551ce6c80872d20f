package app.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    /**
     * Closes both streams, including the caller's inputStream. IOExceptions are printed, the partly
     * written file is deleted and the method returns normally.
     */
    public final static void copyStreamToFile(InputStream inputStream, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The loaders call the copy under these names too. */
    public static void copyToFile(InputStream inputStream, File file) {
        copyStreamToFile(inputStream, file);
    }

    public static void writeToFile(InputStream inputStream, File file) {
        copyStreamToFile(inputStream, file);
    }

    public static void copy(InputStream inputStream, File file) {
        copyStreamToFile(inputStream, file);
    }
}
