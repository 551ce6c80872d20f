/*
 * Declares one string getter by key that also takes a default.
 */
package app.registry;

public interface StringProvider {
   String getString(String key, String defaultValue);
}
