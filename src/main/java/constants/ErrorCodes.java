package constants;

/**
 * Error codes of the multimedia file service that DiskExpUtils gives besides the mapped ones
 * (21xx disk, 22xx network, HTTP statuses as they are).
 */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    /** A failure that no other code describes. */
    public static final int DEFAULT_ERROR = 2000;
    /** The server's code 14. */
    public static final int SPECIAL_ERROR = 2214;
}
