/*
 * Downloads a URL once into the pics cache folder as digest(url) + fileName and reports the path,
 * or an empty string when no file exists. start() answers at once if the file is present.
 * Otherwise a DownloadTask streams the body to disk with progress reports from the background
 * thread, discards the file on error or length mismatch, and calls notifyDone from onPostExecute.
 * When a View was passed in, the result goes to FileReadyCallback.onFileReady with that view;
 * otherwise it goes to filePath.
 */
package app.common;

import android.os.AsyncTask;
import android.view.View;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class VideoPicDownloader {

    private String url;
    private ProgressCallback callback;
    private String fileName;
    private String namePrefix;

    private String targetDir;
    private static final String picsDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()
            + File.separator + "pics";

    public static final String videosDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()
            + File.separator + "videos";


    private View view;

    /**
     * This list belongs to one instance, unlike the static lists in the other downloaders, so it
     * only stops that instance from downloading the same URL twice.
     */
    private ArrayList<String> downloadingUrls = new ArrayList();

    private int totalLength;

    private int downloadedLength;

    public VideoPicDownloader(String url, String fileName, ProgressCallback callback, View view) {
        File dir = new File(picsDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.url = url;
        this.callback = callback;
        this.fileName = fileName;
        // The digest prefix keeps equal file names from different URLs apart.
        this.namePrefix = DigestUtil.digest(url);
        this.targetDir = picsDir;
        this.view = view;
    }

    public interface ProgressCallback {
        void onProgress(int max, int progress);

        void filePath(String path);
    }

    public interface FileReadyCallback extends ProgressCallback {
        void onFileReady(String path, View v);
    }

    private void notifyDone() {
        String path = targetDir + File.separator + namePrefix + fileName;
        if (!(new File(path)).exists()) {
            // A file missing after a failed or discarded download is reported as an empty path.
            path = "";
        }
        // A non-null view requires the callback to implement FileReadyCallback, or the cast throws
        // ClassCastException.
        if (view == null) {
            callback.filePath(path);
        } else {
            ((FileReadyCallback) callback).onFileReady(path, view);
        }
    }

    public void start() {
        totalLength = 0;
        downloadedLength = 0;
        String path = targetDir + File.separator + namePrefix + fileName;
        File f = new File(path);
        if (!f.exists()) {
            if (!downloadingUrls.contains(url)) {
                new DownloadTask().execute(url);
            }
        } else {
            notifyDone();
        }
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // Added on the background thread and removed in onPostExecute.
            downloadingUrls.add(url);
            File target = null;
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL resUrl = new URL(url);
                conn = (HttpURLConnection) resUrl.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(25000);
                conn.setReadTimeout(25000);
                conn.connect();
                in = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length, and the size check
                // below then does not apply.
                totalLength = conn.getContentLength();
                target = new File(targetDir + File.separator + namePrefix + fileName);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    out.flush();
                    downloadedLength += count;
                    // Progress is reported from the background thread after every chunk of up to
                    // 1024 bytes.
                    callback.onProgress(totalLength, downloadedLength);
                }
            } catch (Exception e) {
                // a partially written file is discarded
                if (target != null && target.exists()) {
                    target.delete();
                }
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after the streams close. A file whose size differs from a known content
                // length, e.g. 30000 of 50000 bytes, is deleted, so notifyDone reports an empty
                // path.
                if (target != null && target.exists() && totalLength > 0 && target.length() != totalLength) {
                    target.delete();
                }
            }
            return url;
        }

        @Override
        protected void onPostExecute(String s) {
            downloadingUrls.remove(s);
            // Runs on the main thread once the download has ended, whether or not it succeeded.
            notifyDone();
        }
    }

}
