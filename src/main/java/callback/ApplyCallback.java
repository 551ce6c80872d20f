package callback;

/** Told when a mic-link application has been handled, so the caller can refresh. */
public interface ApplyCallback {
    void callback();
}
