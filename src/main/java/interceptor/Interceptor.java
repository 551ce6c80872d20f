package interceptor;

/**
 * Rewrites a setting that a Session resolves: given the key and the value found (or null), it
 * returns the value to hand on.
 */
public interface Interceptor {
    String intercept(String key, String value);
}
