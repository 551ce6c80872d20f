/*
 * Process-wide entry point for cookie access. It forwards every call to a CookieStore that is
 * fixed to a DefaultCookieManager when the singleton is created.
 */
package app.cookie;

public class CookieFacade {

    /**
     * Created lazily by getInstance under a class-level lock.
     */
    private static CookieFacade instance;
    /**
     * Assigned once in the constructor; every public method delegates to it.
     */
    private CookieStore delegate = null;

    private CookieFacade() {
        delegate = new DefaultCookieManager();
    }

    /**
     * Double-checked creation, so only the first callers contend for the lock.
     */
    public static CookieFacade getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (CookieFacade.class) {
            if (instance != null) {
                return instance;
            }
            instance = new CookieFacade();
            return instance;
        }
    }

    public String getCookie(String url) {
        return delegate.getCookie(url);
    }

    public void setCookie(String url, String value) {
        delegate.setCookie(url, value);
    }

    public void removeAllCookies() {
        delegate.removeAllCookies();
    }

    public boolean hasCookies() {
        return delegate.hasCookies();
    }

}
