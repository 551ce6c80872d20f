package database;

/** Describes one SQLite database: its file name, schema version and the helper that opens it. */
public abstract class DbConfig {

    public abstract String getDbName();

    public abstract int getVersion();

    public abstract DbHelper getDbHelper();
}
