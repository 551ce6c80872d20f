/*
 * Downloads one emoji URL into a file in the app cache's emoji folder, named by a digest of the
 * URL, and tells a listener when the attempt ends. Calls to load for the same URL share one
 * download: pendingLoads maps each URL in flight to its waiting downloaders, the first caller
 * starts an AsyncTask, later callers join its list, and onPostExecute notifies the whole list on
 * the main thread and drops the entry. Both places synchronize on the map itself.
 */
package app.emoji;

import android.os.AsyncTask;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import app.common.DigestUtil;

public class EmojiDownloader {
    private static final String cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "emoji";

    private static HashMap<String, ArrayList<EmojiDownloader>> pendingLoads = new HashMap<>();

    private String url;
    private String fileName;
    private EmojiDownloadListener listener;

    public interface EmojiDownloadListener {
        void onSuccess();
    }

    public EmojiDownloader(String url, EmojiDownloadListener listener) {
        File dir = new File(cacheDir);

        if (!dir.exists())
            dir.mkdirs();

        this.url = url;
        this.listener = listener;

        // The same URL always gives the same digest, so every downloader for one URL writes and
        // finds the same file.
        this.fileName = DigestUtil.digest(url);
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String url = urls[0];

            try {
                URL imgUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
                conn.setDoInput(true);
                // Connecting and reading each give up after five seconds; the exception is caught
                // below.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                InputStream in = conn.getInputStream();

                // Download into a temporary file first, then rename it when complete
                File targetFile = new File(cacheDir + File.separator + fileName + ".tmp");
                writeStream(in, targetFile);

                // Only a non-empty finished download is moved to the final name, so an empty
                // result never appears under it.
                if (targetFile.exists() && targetFile.length() > 0) {
                    File desFile = new File(cacheDir + File.separator + fileName);

                    targetFile.renameTo(desFile);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            // The URL is returned even when the download failed, so onPostExecute still runs and
            // waiting listeners hear onSuccess in either case.
            return url;
        }

        @Override
        protected void onPostExecute(String s) {
            synchronized (pendingLoads) {
                // s is the URL given to execute, the same value as this downloader's url field.
                ArrayList<EmojiDownloader> list = pendingLoads.get(url);

                if (list != null) {
                    for (EmojiDownloader ldr : list) {
                        ldr.notifySuccess();
                    }
                }

                pendingLoads.remove(s);
            }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks; on an IOException the partly written file is deleted.
     */
    public void writeStream(InputStream in, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int readLen = 0;

            while ((readLen = in.read(buf)) != -1) {
                fos.write(buf, 0, readLen);
                fos.flush();
            }

            fos.close();
            in.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * A URL already in flight only gains one more waiter, an uncached URL starts a new download,
     * and an already cached one notifies the listener at once, on the caller's thread while the
     * lock is held.
     */
    public void load() {
        synchronized (pendingLoads) {
            if (pendingLoads.containsKey(url)) {
                ArrayList<EmojiDownloader> list = pendingLoads.get(url);
                if (list != null) {
                    // 本来就已经有在进行下载的，添加进去就可以了
                    list.add(this);
                }
            }
            else if (!EmojiCache.isCached(url)) {
                ArrayList<EmojiDownloader> list = new ArrayList<>();
                list.add(this);

                pendingLoads.put(url, list);

                new DownloadTask().execute(url);
            }
            else {
                notifySuccess();
            }
        }
    }
}
