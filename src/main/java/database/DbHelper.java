package database;

/**
 * Hooks of a database's life (creation, upgrade); a config with no special needs uses an empty
 * subclass.
 */
public abstract class DbHelper {
}
