/*
 * Downloads a zip resource from a URL into the app cache, unpacks it and hands the result to a
 * ResourceCallback. load checks for CACHE_DIR/digest(url); if it is absent, load starts a
 * DownloadTask. That task saves the body to a temp file, renames it to digest.res, unzips it into
 * a directory named digest and deletes the archive. onPostExecute then calls loadCached, which
 * passes that directory to the callback. A static list of URLs in progress, shared by all
 * instances, keeps a second load of the same URL from starting another download.
 */
package app.common;

import android.os.AsyncTask;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HotResLoader {
    public final static String CACHE_DIR = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()
            + File.separator + "hotres";

    /**
     * Holds URLs whose DownloadTask has started; doInBackground adds an entry and onPostExecute
     * removes it. A load for a URL in this list does nothing, so that loader's callback is not
     * called.
     */
    private static ArrayList<String> downloadingUrls = new ArrayList<String>();

    private String resourceUrl;

    private ResourceCallback callback;

    public interface ResourceCallback {
        void onFileReady(File resFile);
    }

    public HotResLoader(String url, ResourceCallback callback) {
        File cacheFile = new File(CACHE_DIR);
        if(!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        this.resourceUrl = url;
        this.callback = callback;
    }

    /**
     * 解压
     * @param targetFile 目标文件
     */
    private void unzip(File targetFile) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(targetFile);
            Enumeration<?> entries = zipFile.entries();
            // The output directory is the archive path minus its last extension, e.g.
            // CACHE_DIR/abc.res unpacks into CACHE_DIR/abc, the path that load and loadCached look
            // for.
            String targetDir = targetFile.getAbsolutePath().substring(0, targetFile.getAbsolutePath().lastIndexOf("."));
            File dirFile = new File(targetDir);
            dirFile.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    String dirPath = targetDir + File.separator + entry.getName();
                    File createDir = new File(dirPath);
                    if (isInside(dirFile, createDir)) {
                        createDir.mkdir();
                    }
                    continue;
                }
                File targetZipEntryFile = new File(dirFile, entry.getName());
                // An entry whose canonical path falls outside dirFile, such as one named ../x, is
                // skipped instead of written.
                if (!isInside(dirFile, targetZipEntryFile)) {
                    continue;
                }
                InputStream inputStream = zipFile.getInputStream(entry);
                if (targetZipEntryFile.exists()) {
                    targetZipEntryFile.delete();
                }
                StreamUtils.copyToFile(inputStream, targetZipEntryFile);
            }
            zipFile.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The archive is deleted whether extraction finished or threw, so only the unpacked
        // directory remains.
        targetFile.delete();
    }

    private static boolean isInside(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Compares canonical paths, so .. segments are resolved first. The separator suffix stops
        // a sibling such as /cache/hotres/abc2 from matching the base /cache/hotres/abc.
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * 读取创建时加载的资源文件
     */
    private void loadCached() {
        String resFileName = DigestUtil.digest(resourceUrl);
        File resourceFile = new File(CACHE_DIR +File.separator+ resFileName);
        // Passes the file even if it does not exist, since onPostExecute also calls this after a
        // failed download; callbacks must check.
        callback.onFileReady(resourceFile);
    }

    public void load() {
        String resFileName = DigestUtil.digest(resourceUrl);
        File target = new File(CACHE_DIR + File.separator + resFileName);
        if(!target.exists()){
            if(!downloadingUrls.contains(resourceUrl)) {
                new DownloadTask().execute(resourceUrl);
            }
        } else {
            loadCached();
        }
    }

    private class DownloadTask extends AsyncTask<String, Void,  String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            downloadingUrls.add(url);
            try {
                URL mUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(1000 * 10);
                connection.setReadTimeout(1000 * 20);
                connection.connect();
                InputStream inputStream = connection.getInputStream();

                File tempFile = new File(CACHE_DIR+File.separator+DigestUtil.digest(url)+"temp.restemp");
                if(tempFile.exists()) {
                    tempFile.delete();
                }
                StreamUtils.copyToFile(inputStream, tempFile);
                if (tempFile.exists() && tempFile.length() > 0) {
                    // 下载完成
                    File resFile = new File(CACHE_DIR + File.separator + DigestUtil.digest(resourceUrl) + ".res");
                    if (resFile.exists()) {
                        resFile.delete();
                    }
                    tempFile.renameTo(resFile);
                    tempFile.delete();
                    unzip(resFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            downloadingUrls.remove(url);
            loadCached();
        }
    }
}
