/*
 * Contract for an authorization attempt: success with a log entry, cancellation, or an error
 * message.
 */
package app.share;

import model.LogEntry;

public interface AuthListener {

	void onSuccess(LogEntry logEntry);


	void onCancel();


	void onError(String errorMsg);
}
