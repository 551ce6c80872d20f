/*
 * Receives request outcomes as untyped varargs whose shape depends on the sender.
 */
package app.http4;

public interface ResultCallback {
	 void onSuccess(Object... results);
	 void onError(int errorCode, Object... errorResults);
}
