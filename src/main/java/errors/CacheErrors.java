package errors;

/** Failures of the image caches. */
public final class CacheErrors {

    private CacheErrors() {
    }

    /** A cache lookup failed (the entry is unreadable, or the cache is not ready). */
    public static class CacheQueryException extends Exception {
        public CacheQueryException(String message) {
            super(message);
        }

        public CacheQueryException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
