/*
 * Contract for reading, writing, clearing and checking stored cookies.
 */
package app.cookie;

public interface CookieStore {
    public String getCookie(String url);

    public void setCookie(String url, String value);

    public void removeAllCookies();

    public boolean hasCookies();
}
