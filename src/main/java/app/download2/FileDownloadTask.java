/*
 * Drives one download from start to finish. The subclass builds the url, download stores it in
 * fileUrl and hands it with a fresh HttpRequest2 to createDownloadRequest for headers, then opens
 * the connection and copies the body to disk while reporting progress. Both a failure status and a
 * written file end in reportResult, and once the final status is known the connection is closed in
 * the finally block, whether the copy succeeds or throws.
 */
package app.download2;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.download.DownloadResponse;
import app.http3.HttpRequest2;

/**
 * A download over HTTP: the task gives the url (genDownloadUrl) and sets up the request
 * (createDownloadRequest); the file goes to the request's save path, or else the bound local path.
 * A server error status is tried once more unless the request forbids it. The result code is 0 when
 * the file is written, else the HTTP status; each result is reported (reportResult).
 */
abstract class FileDownloadTask extends BaseDownloadTask {

    protected abstract void createDownloadRequest(String sdkCloudPath, HttpRequest2 request);

    protected abstract String genDownloadUrl(APFileReq fileReq);

    protected abstract String reportResult(APFileReq fileReq, String serverIp, long finishTime, int errCode, int statusCode);

    protected void download(APFileReq fileReq, DownloadResponse resp) throws IOException {
        String url = genDownloadUrl(fileReq);
        this.fileUrl = url;
        HttpRequest2 request = new HttpRequest2(url);
        createDownloadRequest(url, request);
        notifyStart();
        long start = System.currentTimeMillis();
        HttpURLConnection conn = open(request);
        int status = conn.getResponseCode();
        // Only a 5xx status is retried, and only once; the first connection is closed before a new
        // one is opened with the same headers.
        if (status >= 500 && request.isAllowRetryForErrorHttpStatusCode()) {
            conn.disconnect();
            conn = open(request);
            status = conn.getResponseCode();
        }
        // Taken from the connection after any retry, so the reported server is the one that gave
        // the final status.
        String host = conn.getURL().getHost();
        try {
            // Any status outside 200–299, such as a 404 or a 503 that came back again on the
            // retry, is both the result code and the reported error code. The throw still runs the
            // finally below.
            if (status / 100 != 2) {
                resp.setResultCode(status);
                reportResult(fileReq, host, System.currentTimeMillis() - start, status, status);
                throw new IOException("download failed, status " + status + ": " + url);
            }
            File out = new File(TextUtils.isEmpty(fileReq.getSavePath()) ? getLocalPath() : fileReq.getSavePath());
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            // This is -1 when the server sends no length, and progress then stays at 0 percent.
            // With 20000 bytes in total and 8192 done, the percent is 8192*100/20000 = 40.
            long total = conn.getContentLengthLong();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                    done += n;
                    notifyProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total);
                }
            }
            // Set only after both streams close without error. A failed read or write throws
            // before this point, so no success is reported.
            resp.setResultCode(0);
            reportResult(fileReq, host, System.currentTimeMillis() - start, 0, status);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(HttpRequest2 request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        for (Header header : request.getHeaders()) {
            conn.setRequestProperty(header.getName(), header.getValue());
        }
        return conn;
    }
}
