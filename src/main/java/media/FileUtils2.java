/*
 * Small file helpers that delete a file and check whether a path names an existing regular file.
 */
package media;

import android.text.TextUtils;

import java.io.File;

public class FileUtils2 {


    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return 成功/失败
     */
    public static boolean deleteFile(String filePath) {
        // Null or empty paths return false; otherwise the result is true only if the file existed
        // and was deleted.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.delete();
    }

    /**
     * 判断指定的全路径是否为文件
     *
     * @param absPath 文件全路径
     * @return boolean
     */
    public static boolean isRegularFile(String absPath) {
        // Any exception, such as a null path in the File constructor, yields false.
        try {
            File file = new File(absPath);
            return file.exists() && file.isFile();
        } catch (Exception e) {
            return false;
        }
    }
}
