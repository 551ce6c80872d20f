package fallback;

import org.apache.http.client.methods.HttpGet;

/**
 * Forces the media URL builders back to the MDN file service, whatever the app config says; and the switches
 * that the multimedia file service asks of its requests and its environment.
 */
public final class FallbackSwitch {
    private static boolean forced;
    /** Forces file downloads through the AFTS download task. */
    private static boolean aftsForced;

    private FallbackSwitch() {
    }

    public static boolean isForced() {
        return forced;
    }

    public static boolean isAftsForced() {
        return aftsForced;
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
