/*
 * Resolves and caches the app's internal files directory and builds the record and download paths
 * under it.
 */
package media;

import android.content.Context;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

public class FileDirs {

    private static String baseDir = "";

    private static Context context;

    public static String getBaseDir() {
        // baseDir is computed once from the stored context or else the app context; while neither
        // is available it stays empty, so the derived paths start with /record/.
        if (TextUtils.isEmpty(baseDir)) {
            Context ctx = null;
            if (context != null) {
                ctx = context;
            } else if (ShowSelfApp.getAppContext() != null){
                ctx = ShowSelfApp.getAppContext();
            }
            if (ctx != null){
                baseDir = ctx.getFilesDir().getAbsolutePath();
            }
        }
        return baseDir;
    }

    public static String getRecordDir() {
        return getBaseDir() + "/record/";
    }

    /**
     * @return 文件下载路径
     */
    public static String getDownloadDir() {
        return getBaseDir() + "/record/download/";
    }
}
