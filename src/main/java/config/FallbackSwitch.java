package config;

import org.apache.http.client.methods.HttpGet;

/**
 * Switches of the multimedia file service that the file service asks of its requests and its
 * environment.
 */
public final class FallbackSwitch {

    private FallbackSwitch() {
    }

    /**
     * Marks a request as one of the file service's downloads, with the headers that its own
     * download tasks send (see app.download2.AftsDownloadTask).
     */
    public static void addRequestHeader(HttpGet request) {
        request.addHeader("alinet_tspi", "mmdp");
        request.addHeader("operationType", "django_http_request");
    }

    /** True when the app runs on the mPaaS framework, whose class info marks its classes. */
    public static boolean isMPaaSEnv() {
        try {
            Class.forName("com.alipay.mobile.framework.MpaasClassInfo");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
