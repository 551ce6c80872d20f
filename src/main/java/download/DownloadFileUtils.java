package download;

import android.content.Context;

import com.alsania.show.utils.download.bean.PreLoadResourceInfo;

import java.io.File;

import app.base.BaseApplication;

/**
 * Where downloaded resources live: plain files under the resource directory, game packages
 * unpacked under the game directory, one entry per URL.
 */
public final class DownloadFileUtils {
    /** Directory of the unpacked game packages; set by {@link #init()}. */
    public static String gameResDir = "";
    /** Directory of the downloaded plain files; set by {@link #init()}. */
    public static String fileResDir = "";

    private DownloadFileUtils() {
    }

    /** Lays out the directories under the app's files directory. Safe to call more than once. */
    public static synchronized void init() {
        Context context = BaseApplication.getContext();
        File root = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File games = new File(root, "games");
        File files = new File(root, "preload");
        games.mkdirs();
        files.mkdirs();
        gameResDir = games.getAbsolutePath();
        fileResDir = files.getAbsolutePath();
    }

    /** The directory a game package from this URL is unpacked into. */
    public static String getGamePath(String url) {
        ensureInit();
        return gameResDir + File.separator + stripExtension(localName(url));
    }

    /** The file a plain resource from this URL is saved as. */
    public static String getFilePath(String url) {
        ensureInit();
        return fileResDir + File.separator + localName(url);
    }

    public static File getLocalFile(PreLoadResourceInfo info) {
        if (info == null || info.url == null || info.url.isEmpty()) {
            return null;
        }
        return new File(info.sourceType == 1 ? getGamePath(info.url) : getFilePath(info.url));
    }

    /** The key that marks a game's installed version: the same code and version give the same key. */
    public static String getVersionKey(String code, int version) {
        return code + "_" + version;
    }

    /**
     * Deletes a file or a directory tree. With deleteRoot false a directory is emptied but kept.
     */
    public static boolean deleteFile(File file, boolean deleteRoot) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteFile(child, true);
                }
            }
        }
        if (deleteRoot || !file.isDirectory()) {
            ok &= file.delete();
        }
        return ok;
    }

    /** A name for the URL's local copy: a hash of the whole URL (so two URLs never meet) and its last segment. */
    static String localName(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String last = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return Integer.toHexString(url.hashCode()) + "_" + last;
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static void ensureInit() {
        if (gameResDir.isEmpty() || fileResDir.isEmpty()) {
            init();
        }
    }
}
