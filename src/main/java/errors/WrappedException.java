package errors;

/**
 * Indicates a wrapped exception
 */
public class WrappedException extends Exception {

    /**
     * Throwable constructor
     */
    public WrappedException(Throwable t) {
        super(t);
    }
}
