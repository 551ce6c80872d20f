/*
 * Every caller shares the one instance from getInstance. setCookie keeps only the leading
 * name=value pair of a value and files it by cookie name under the exact URL string, and getCookie
 * joins that URL's pairs back into one header-style string. The synchronized methods guard the map
 * and the accept flag. The callback variants call the synchronized ones and then report a result.
 */
package network;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The cookie manager used when the WebView one can't be had: a plain in-memory store keyed by
 * URL, holding "name=value" pairs; nothing persists and no cookie is ever third-party.
 */
public class EmptyAndroidCookieManager extends CookieManager {
    private static final EmptyAndroidCookieManager INSTANCE = new EmptyAndroidCookieManager();
    private final Map<String, Map<String, String>> cookies = new HashMap<>();
    private boolean accept = true;

    public static EmptyAndroidCookieManager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void setAcceptCookie(boolean accept) {
        this.accept = accept;
    }

    @Override
    public synchronized boolean acceptCookie() {
        return accept;
    }

    @Override
    public void setAcceptThirdPartyCookies(WebView webview, boolean accept) {
    }

    @Override
    public boolean acceptThirdPartyCookies(WebView webview) {
        return false;
    }

    @Override
    public synchronized void setCookie(String url, String value) {
        if (!accept || url == null || value == null) return;
        // The split limit of 2 keeps only the text before the first ';', so attributes are
        // dropped: "sid=abc; Path=/" stores "sid=abc" under the name "sid".
        String pair = value.split(";", 2)[0].trim();
        int eq = pair.indexOf('=');
        // A pair without '=' is its own name, so "flag" is stored as "flag" under "flag".
        String name = eq < 0 ? pair : pair.substring(0, eq);
        Map<String, String> m = cookies.get(url);
        if (m == null) cookies.put(url, m = new HashMap<>());
        // A cookie of the same name on the same URL replaces the earlier pair.
        m.put(name, pair);
    }

    @Override
    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        setCookie(url, value);
        // The callback gets the accept flag, not whether a pair was stored, so a null url still
        // reports true while cookies are accepted.
        if (callback != null) callback.onReceiveValue(accept);
    }

    @Override
    public synchronized String getCookie(String url) {
        Map<String, String> m = cookies.get(url);
        // The pairs come out in HashMap order, not the order they were set; a URL with no pairs
        // gives null, not "".
        return m == null || m.isEmpty() ? null : String.join("; ", m.values());
    }

    @Override
    public String getCookie(String url, boolean privateBrowsing) {
        return getCookie(url);
    }

    @Override
    public void removeSessionCookie() {
        // Session cookies are not told apart here, so removing them clears everything.
        removeAllCookie();
    }

    @Override
    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        removeAllCookies(callback);
    }

    @Override
    public synchronized void removeAllCookie() {
        cookies.clear();
    }

    @Override
    public void removeAllCookies(ValueCallback<Boolean> callback) {
        // This is read before clearing, so the callback tells whether anything was removed.
        boolean had = hasCookies();
        removeAllCookie();
        if (callback != null) callback.onReceiveValue(had);
    }

    @Override
    public synchronized boolean hasCookies() {
        return !cookies.isEmpty();
    }

    @Override
    public boolean hasCookies(boolean privateBrowsing) {
        return hasCookies();
    }

    @Override
    public void removeExpiredCookie() {
    }

    @Override
    public void flush() {
    }

    @Override
    protected boolean allowFileSchemeCookiesImpl() {
        return false;
    }

    @Override
    protected void setAcceptFileSchemeCookiesImpl(boolean accept) {
    }
}
