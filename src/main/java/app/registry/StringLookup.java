/*
 * Declares one string lookup by key that also takes a default value.
 */
package app.registry;

public interface StringLookup {
   String lookup(String key, String defaultValue);
}
