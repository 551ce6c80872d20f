/*
 * Database settings for the multimedia task store. The name and version are held in final fields
 * and returned as they are, and each call to getDbHelper returns a new default helper. getInstance
 * lazily creates one shared instance under a class-level lock.
 */
package app.multimedia.db;

import com.alipay.mobile.framework.MpaasClassInfo;

import database.DbConfig;
import database.DbHelper;

/**
 * Description : db配置
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class TaskDbConfig extends DbConfig {

    /**
     * Returned as the database name by getDbName.
     */
    private final String dbName = "MultiMediaTask.db";
    /**
     * Schema version reported by getVersion.
     */
    private final int version = 2;

    private static TaskDbConfig instance;

    private TaskDbConfig() {
    }

    /**
     * Declared to return the base DbConfig type, so callers see only the DbConfig methods.
     */
    public static DbConfig getInstance() {
        if (instance == null) {
            synchronized (TaskDbConfig.class) {
                if (instance == null) {
                    instance = new TaskDbConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public String getDbName() {
        return dbName;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public DbHelper getDbHelper() {
        // A separate helper object is built on every call.
        return new DbHelper() {};
    }

}
