/*
 * Checked exception carrying no message or cause; catchers distinguish it only by type.
 */
package errors;

public class RetryException extends Exception {

    public RetryException() {
    }
}
