/*
 * Copies input streams into files: downloadToFile appends a download to a file while reporting
 * percent progress to a listener, and copyStream copies a whole stream into an open file stream.
 * layerCachePath names a file in the app's internal files directory.
 */
package app.common;

import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.activity.UpdateAppActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamDownloader {

    public static final String layerCachePath = ShowSelfApp.getInstance()
            .getFilesDir().getAbsolutePath()
            + File.separator + "coco.gmLayer.cache";

    /**
     * Opens cacheFile in append mode, so existing bytes are kept and the percentage counts only
     * bytes written in this call against totalSize. Both streams are closed in the finally block,
     * whether the copy succeeds or fails.
     */
    public static void downloadToFile(InputStream in, File cacheFile,
                                      long totalSize, UpdateAppActivity.ProgressListener listener) {
        long totalWriteLength = 0;

        OutputStream out = null;

        try {
            out = new BufferedOutputStream(new FileOutputStream(cacheFile,
                    true), 512 * 1024);

            int length;
            byte[] buffer = new byte[512 * 1024];
            int mark = 0;
            long lastTime = System.currentTimeMillis();
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                out.flush();
                totalWriteLength = totalWriteLength + (long) length;
                // For a totalSize of 1000 and 250 bytes written so far, percent is 25.
                int percent = (int) (totalWriteLength * 1.f / totalSize * 100f);
                long now = System.currentTimeMillis();
                // 超过100毫秒、进度增加超过8或下载完成时回调进度
                if (now - lastTime > 100 || (percent - mark) > 8 || percent == 100) {
                    // mark holds the last reported percent; with no report for a while, a jump
                    // from 10 to 19 triggers one even within 100 ms.
                    mark = percent;
                    lastTime = now;
                    listener.onProgress(mark);
                }

            }

        } catch (Exception e) {
            // Any failure during writing deletes the whole file, including content that was
            // already there before this call.
            if (cacheFile.exists()) {
                cacheFile.delete(); // 如果文件没有完全下载就删除，防止缓存一半的文件
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Copies the whole stream in 1 KB chunks and then closes both streams; on an IOException
     * neither stream is closed here, and the failure is thrown on as a RuntimeException.
     */
    public static void copyStream(InputStream in, FileOutputStream fos) {
        try {
            final byte[] buffer = new byte[1024];
            int l;
            do {
                l = in.read(buffer);
                if (l != -1) {
                    fos.write(buffer, 0, l);
                }
            } while (l != -1);
            fos.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
