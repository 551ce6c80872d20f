/*
 * Turns ResultCallback's varargs into one typed deliver call with a success flag, a length and a
 * stream.
 */
package app.http4;

import java.io.InputStream;

public abstract class StreamCallback implements ResultCallback {

	public abstract void deliver(boolean success, long contentLength,
			InputStream content);

	public  void onError(int errorCode, Object... results) {
		// Errors deliver length 0 and a null stream.
		deliver(false, 0l, null);
	};

	public void onSuccess(Object... results) {
		// Expects a Long and then an InputStream; any other shape throws.
		deliver(true, (Long) results[0], (InputStream) results[1]);
	}
}
