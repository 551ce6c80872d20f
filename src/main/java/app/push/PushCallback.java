/*
 * Receives a push registration id through onRegId, or a pending tag through onFail.
 */
package app.push;

public interface PushCallback {
   void onRegId(String regId);

   void onFail(String message);
}
