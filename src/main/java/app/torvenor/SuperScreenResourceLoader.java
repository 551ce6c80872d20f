/*
 * Turns a configured resource key into background bitmaps for super flying messages. The key
 * resolves to a URL whose archive is downloaded once and extracted into a cache folder named by
 * the URL's hash. Each non-empty file in that folder is decoded and the list goes to the listener.
 * When a key's configured URL changes, the old URL's cached files are deleted. The static lists,
 * guarded by downloadingUrls, make loaders that ask for the same URL share one download, and each
 * of them gets bitmaps when it ends.
 */
package app.torvenor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alsania.resource.ResourceManager;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.common.AppPrefs;
import app.common.DigestUtil;
import app.common.StreamUtils;

public class SuperScreenResourceLoader {
    /**
     * Static and shared; every access is synchronized on the list itself.
     */
    private static ArrayList<String> downloadingUrls = new ArrayList<>();
    /**
     * Loaders that asked for a URL while its download was in flight; guarded by downloadingUrls.
     */
    private static ArrayList<SuperScreenResourceLoader> waitingLoaders = new ArrayList<>();
    /**
     * Cache root under the app cache dir; each resource gets a subfolder named by DigestUtil.hash
     * of its URL.
     */
    private static final String cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "superScreenMsg";

    /**
     * Stays null unless loadBitmaps finds the resource folder, so the listener receives null when
     * the folder is missing.
     */
    private ArrayList<Bitmap> bitmaps;
    private BitmapsLoadListener listener;
    private String resourceName;

    /**
     * url is a config key, not a fetch address: ResourceManager maps it to the current URL, and
     * AppPrefs remembers the last URL seen for that key.
     */
    public SuperScreenResourceLoader(String url) {
        String actualUrl = ResourceManager.getConstantsString(url);
        if (!actualUrl.equals(AppPrefs.getSuperFlyMsg(url))) {
            // 依据配置的标识符 来清除 本地缓存
            clearCache(AppPrefs.getSuperFlyMsg(url));
            AppPrefs.saveSuperFlyMsg(url, actualUrl);
        }

        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The resolved URL names the cache folder and the download, and it matches waiting
        // loaders.
        resourceName = actualUrl;
    }

    /**
     * Deletes only the direct children of the hash folder; the folder itself is kept.
     */
    public static void clearCache(String url) {
        String hash = DigestUtil.hash(url);
        File file = new File(cacheDir + File.separator + hash);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File child : files) {
                child.delete();
            }
        }
    }

    private void loadBitmaps() {
        String hash = DigestUtil.hash(resourceName);
        File file = new File(cacheDir + File.separator + hash);
        // An existing folder counts as cached even when it is empty. Files are decoded in
        // listFiles order, which File does not guarantee.
        if (file.exists() && file.isDirectory()) {
            bitmaps = new ArrayList<>();
            File[] files = file.listFiles();
            for (File child : files) {
                if (child.length() > 0) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(child);
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        bitmaps.add(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Runs on the caller's thread for a cache hit, or on the UI thread when called from
        // onPostExecute.
        if (listener != null) {
            listener.onLoaded(bitmaps);
        }
    }

    private void unzipResource(File file) {
        try {
            ZipFile zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String path = file.getAbsolutePath();
            // The output folder is the archive path without its extension, so hash.res extracts
            // into the hash folder that load checks.
            String outputDir = path.substring(0, path.lastIndexOf("."));
            File outputFile = new File(outputDir);
            outputFile.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    String outputPath = outputDir + File.separator + entry.getName();
                    File newFile = new File(outputPath);
                    // Entries whose path resolves outside the output folder, such as ../x, are
                    // skipped.
                    if (!isInsideDir(outputFile, newFile)) {
                        continue;
                    }
                    newFile.mkdir();
                } else {
                    File out = new File(outputFile, entry.getName());
                    if (!isInsideDir(outputFile, out)) {
                        continue;
                    }
                    InputStream in = zipFile.getInputStream(entry);
                    if (out.exists()) {
                        out.delete();
                    }
                    StreamUtils.copyToFile(in, out);
                }
            }
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The archive is deleted whether extraction succeeded or not.
        file.delete();
    }

    private static boolean isInsideDir(File dir, File target) throws IOException {
        // The trailing separator keeps a sibling such as /cache/ab from matching the base
        // /cache/a.
        String base = dir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    public void load() {
        String hash = DigestUtil.hash(resourceName);
        File file = new File(cacheDir + File.separator + hash);
        // A cache hit decodes synchronously on the calling thread.
        if (file.exists()) {
            loadBitmaps();
        } else {
            // Skips starting a second download while one for the same URL is in flight. That
            // caller waits, and is notified when the download ends.
            synchronized (downloadingUrls) {
                if (!downloadingUrls.contains(resourceName)) {
                    downloadingUrls.add(resourceName);
                    new DownloadTask().execute(resourceName);
                } else {
                    waitingLoaders.add(this);
                }
            }
        }
    }

    public void setListener(BitmapsLoadListener listener) {
        this.listener = listener;
    }

    public interface BitmapsLoadListener {
        void onLoaded(ArrayList<Bitmap> bitmaps);
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // Normally a no-op, because load registers the URL before executing the task.
            synchronized (downloadingUrls) {
                if (!downloadingUrls.contains(url)) {
                    downloadingUrls.add(url);
                }
            }
            try {
                URL requestUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                InputStream in = connection.getInputStream();
                // The body goes to a temp file, which is renamed to hash.res only when it is
                // non-empty; connect and read timeouts are 5 seconds.
                File file = new File(cacheDir + File.separator + DigestUtil.hash(url) + "temp.restemp");
                if (file.exists()) {
                    file.delete();
                }
                StreamUtils.copyToFile(in, file);
                if (file.exists() && file.length() > 0) {
                    // the archive is extracted into a folder named after the resource hash
                    File unzipFile = new File(cacheDir + File.separator + DigestUtil.hash(resourceName) + ".res");
                    if (unzipFile.exists()) {
                        unzipFile.delete();
                    }
                    file.renameTo(unzipFile);
                    file.delete();
                    unzipResource(unzipFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The URL is returned even after a failure, so onPostExecute always clears the
            // in-flight mark and wakes the waiters.
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            // Waiters for this URL are collected and removed under the lock, and loadBitmaps then
            // runs outside it, so listener callbacks never hold the shared lock.
            ArrayList<SuperScreenResourceLoader> waiting = new ArrayList<>();
            synchronized (downloadingUrls) {
                downloadingUrls.remove(url);
                for (SuperScreenResourceLoader loader : waitingLoaders) {
                    if (url.equals(loader.resourceName)) {
                        waiting.add(loader);
                    }
                }
                waitingLoaders.removeAll(waiting);
            }
            loadBitmaps();
            for (SuperScreenResourceLoader loader : waiting) {
                loader.loadBitmaps();
            }
        }
    }
}
