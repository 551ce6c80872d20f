/*
 * Checked exception built with no message or cause; catchers distinguish it by type.
 */
package errors;

public class StateException extends Exception {

    public StateException() {
        super();
    }
}
