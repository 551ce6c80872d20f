package app.http4;

import java.io.InputStream;

/**
 * A stream download's result as RequestManager.downloadBeautyProps hands it on: success, the
 * content length and the body stream (false, 0 and null on failure).
 */
public abstract class DownloadCallback extends StreamCallback {

	public abstract void onDownload(boolean success, long contentLength, InputStream content);

	@Override
	public void deliver(boolean success, long contentLength, InputStream content) {
		onDownload(success, contentLength, content);
	}
}
