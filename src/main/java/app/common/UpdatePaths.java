/*
 * Computes the update directory under the app directory, and the apk path inside it, once when the
 * class loads. prepareUpdateDir creates the directory and sets apkFile, so apkFile stays null
 * until it runs.
 */
package app.common;

import com.alsania.utils.Utils;

import java.io.File;

public class UpdatePaths {
    public static String updateDir;
    public static String apkPath;
    public static File apkFile;

    static {
        updateDir = Utils.getAppDir() +
                File.separator + "update";
        apkPath = updateDir + File.separator + "drameren.apk";
    }

    public static void prepareUpdateDir() {
        File dir = new File(updateDir);
        // mkdir creates only the last level, so the app directory must already exist. Its result
        // is ignored.
        if (!dir.exists())
            dir.mkdir();
        apkFile = new File(UpdatePaths.apkPath);
    }
}
