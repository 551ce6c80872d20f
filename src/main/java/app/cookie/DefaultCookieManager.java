package app.cookie;

import android.webkit.CookieManager;

import network.EmptyAndroidCookieManager;

import java.util.concurrent.TimeUnit;

import netutil.AppLog;
import netutil.Throwables;
import perf.PerformanceLog;
import perf.PerformanceLogger;

public class DefaultCookieManager implements CookieStore {

    /**
     * Cached only after a successful fetch; after a failure it stays null, so the next call tries
     * again.
     */
    private static android.webkit.CookieManager cookieManager;
    /**
     * Starts at 0, so the first failure is always reported.
     */
    private static long lastPerfLogTime;                    // 上次上报性能点时间

    /**
     * get a valid Cookie manager
     */
    private static android.webkit.CookieManager getCookieManager() {
        // Fast path with no lock once the platform manager is cached.
        if (cookieManager != null) {
            return cookieManager;
        }
        synchronized (DefaultCookieManager.class) {
            if (cookieManager != null) {
                return cookieManager;
            }
            try {
                cookieManager = CookieManager.getInstance();
                return cookieManager;
            } catch (Throwable t) {
                AppLog.warn("ANetDefaultCookieManager", "getCookieManager fail. will use EmptyAndroidCookieManager. exception msg: " + t.toString());
                logPerfError(t);
                // The fallback is returned but not cached, so each call made while the platform
                // manager is unavailable retries the fetch and may log again.
                return EmptyAndroidCookieManager.getInstance();
            }
        }
    }

    /**
     * tryPerfLog for old tnet cookie manager
     */
    private static void logPerfError(Throwable t) {
        try {
            long currTime = System.currentTimeMillis();
            // Reports at most once per 180000 ms. With a report at time T, a failure at T+100000
            // is skipped and one at T+200000 is logged.
            if (currTime - lastPerfLogTime < TimeUnit.MINUTES.toMillis(3)) {
                return;    // exceed freq
            }
            // Updated before the log is built, so even a failed report still starts a new
            // three-minute window.
            lastPerfLogTime = currTime;
            PerformanceLog perfLog = new PerformanceLog();
            perfLog.setType("MISC");
            perfLog.setSubType("WebView_error");
            perfLog.setLevel(1);
            // Records the innermost cause rather than the wrapper exception.
            t = Throwables.getRootCause(t);
            perfLog.getExtParams().put("cause", t.toString());
            PerformanceLogger.log(perfLog);
            AppLog.info("ANetDefaultCookieManager", "perfLog:" + perfLog.toString());
        } catch (Throwable e) {
            // Reporting errors are swallowed, so they never reach the cookie call that triggered
            // them.
            AppLog.warn("ANetDefaultCookieManager", "tryPerfLog ex= " + e.toString());
        }
    }


    @Override
    public String getCookie(String url) {
        return getCookieManager().getCookie(url);
    }

    @Override
    public void setCookie(String url, String value) {
        getCookieManager().setCookie(url, value);
    }

    @Override
    public void removeAllCookies() {
        getCookieManager().removeAllCookie();
    }

    @Override
    public boolean hasCookies() {
        return getCookieManager().hasCookies();
    }
}
