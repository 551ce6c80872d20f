/*
 * Holds one lazily created, process-wide instance. It stores a phone-number auth helper, an Intent
 * and a result code, so code that sets these values and code that reads them later both reach the
 * same object through getInstance().
 */
package app.share2;

import android.content.Intent;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class AuthManager {
    private static AuthManager instance;

    public static AuthManager getInstance() {
        // The class-level lock makes concurrent first calls create only one instance. Later calls
        // still take the lock before returning the stored one.
        synchronized (AuthManager.class) {
            if (instance == null){
                instance = new AuthManager();
            }
        }
        return instance;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getState() {
        return state;
    }

    public PhoneNumberAuthHelper getAuthHelper() {
        return authHelper;
    }

    private Intent intent;
    private int state;
    private int resultCode;
    private PhoneNumberAuthHelper authHelper;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setAuthHelper(PhoneNumberAuthHelper authHelper) {
        this.authHelper = authHelper;
    }
}
