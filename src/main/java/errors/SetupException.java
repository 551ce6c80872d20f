/*
 * Checked exception type without members; only the type carries meaning.
 */
package errors;

public class SetupException extends Exception {
}
