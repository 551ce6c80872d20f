/*
 * Downloads a file from a URL into a cache directory and reports progress and the final path
 * through a ProgressCallback. load resets the counters, then either reports the existing file at
 * saveDir/prefix+fileName or starts a DownloadTask. The task streams the body through copyStream,
 * which adds to downloadedBytes and reports after every read; onPostExecute then reports the path.
 * A static list of URLs in progress, shared by all instances, prevents a second download of the
 * same URL.
 */
package app.common;

import android.os.AsyncTask;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PicLoader {
    private final static String PIC_DIR = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()
            + File.separator + "pic";

    private static ArrayList<String> downloadingUrls = new ArrayList<String>();

    private String url;
    private String fileName;
    private String fileNamePrefix;
    private String saveDir;
    private ProgressCallback listener;

    /**
     * Set from getContentLength, so -1 when the server sends no length; passed as the first
     * progress argument.
     */
    private int contentLength;
    private int downloadedBytes;

    public interface ProgressCallback {
        void filePath(String path);

        void updataProgress(int progress, int curProgress);
    }

    /**
     * Uses PIC_DIR and the URL digest as prefix, so the file is PIC_DIR/digest+fileName.
     */
    public PicLoader(String url, String fileName, ProgressCallback listener) {
        File saveDirFile = new File(PIC_DIR);
        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }
        this.url = url;
        this.listener = listener;
        this.fileName = fileName;
        fileNamePrefix = DigestUtil.digest(url);
        saveDir = PIC_DIR;
    }

    public PicLoader(String url, String fileName, String fileNamePrefix, String saveDir, ProgressCallback listener) {
        File saveDirFile = new File(saveDir);
        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }
        this.url = url;
        this.listener = listener;
        this.fileName = fileName;
        this.fileNamePrefix = fileNamePrefix;
        this.saveDir = saveDir;
    }

    private void notifyFilePath() {
        String path = saveDir + File.separator + fileNamePrefix + fileName;
        listener.filePath(path);
    }

    public void load() {
        contentLength = 0;
        downloadedBytes = 0;
        File resourceFile = new File(saveDir + File.separator + fileNamePrefix + fileName);
        if (!resourceFile.exists()) {
            if (!downloadingUrls.contains(url)) {
                // If the URL is already downloading, nothing happens and this instance's callback
                // is never called.
                new DownloadTask().execute(url);
            }
        } else {
            notifyFilePath();
        }

    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            downloadingUrls.add(url);
            try {
                URL mUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(1000 * 5);
                connection.setReadTimeout(1000 * 5);
                connection.connect();
                InputStream inputStream = connection.getInputStream();

                contentLength = connection.getContentLength();
                File resFile = new File(saveDir + File.separator + fileNamePrefix + fileName);
                copyStream(inputStream, resFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            downloadingUrls.remove(url);
            // Runs after failed downloads too, so the reported path may not exist.
            notifyFilePath();
        }
    }

    /**
     * 下载提交进度数据的下载文件
     */
    public void copyStream(InputStream is, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                downloadedBytes += len;
                listener.updataProgress(contentLength, downloadedBytes);
            }
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

}
