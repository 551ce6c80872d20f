/*
 * Downloads a file once into rootDir + subDir + fileName and reports its path through
 * ProgressCallback. start() reports the path at once when the file exists. Otherwise it runs a
 * DownloadTask that hands the URL to RequestManager.downloadBeautyProps, writes the returned
 * stream with writeStream while sending progress, and reports the path from onPostExecute. A
 * static downloadingUrls list, shared by every instance, keeps a URL from being started twice; a
 * caller skipped that way gets no callback from its call.
 */
package app.common;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.alsania.resource.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.http4.DownloadCallback;

public class FileDownloader {

    private String url;
    private ProgressCallback callback;
    private String fileName;
    private String subDir;
    private String rootDir;

    private static ArrayList<String> downloadingUrls = new ArrayList();

    private int downloadedLength;
    private long totalLength;

    public FileDownloader(String url, String fileName, String subDir, String rootDir, ProgressCallback cb) {
        // Only rootDir is created here; the subDir folder must already exist for FileOutputStream
        // to open the target.
        File dir = new File(rootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.url = url;
        this.callback = cb;
        this.fileName = fileName;
        this.subDir = subDir;
        this.rootDir = rootDir;
    }

    public interface ProgressCallback {
        void onProgress(long max, int progress);

        void filePath(String path);
    }

    private void notifyFile() {
        // subDir and fileName are joined with no separator, so subDir needs its own trailing one:
        // root, "props/" and "a.zip" give root/props/a.zip.
        String path = rootDir + File.separator + subDir + fileName;
        callback.filePath(path);
    }

    public void start() {
        // The counters are reset on every start, so progress begins again from zero.
        totalLength = 0;
        downloadedLength = 0;
        String path = rootDir + File.separator + subDir + fileName;
        File f = new File(path);
        if (!f.exists()) {
            if (!downloadingUrls.contains(url)) {
                new DownloadTask().execute(url);
            }
        } else {
            notifyFile();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            downloadingUrls.add(url);
            RequestManager.downloadBeautyProps(url, 20, new DownloadCallback() {
                @Override
                public void onDownload(boolean success, long length, InputStream in) {
                    if (success) {
                        // The length given by the callback becomes the max passed to onProgress.
                        totalLength = length;
                        File file = new File(rootDir + File.separator + subDir + fileName);
                        writeStream(in, file);
                    }
                }
            });
            return url;
        }

        @Override
        protected void onPostExecute(String s) {
            downloadingUrls.remove(s);
            // The path is reported whether or not the download succeeded, so the file may be
            // missing when the receiver gets it.
            notifyFile();
        }
    }

    /**
     * If an exception is thrown, neither stream is closed and the partly written file is deleted.
     * Progress is reported from the download thread.
     */
    private void writeStream(InputStream in, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                downloadedLength += count;
                callback.onProgress(totalLength, downloadedLength);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    public void download() {
        start();
    }
}
