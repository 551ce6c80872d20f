/*
 * Contract for a share attempt ending in cancellation, error or success, carrying no result data.
 */
package app.share;

public interface ShareListener {

	void onCancel();


	void onError();

	void onSuccess();
}
