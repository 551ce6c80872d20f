/*
 * Database settings for the multimedia store. It gives the name multimedia.db, schema version 9,
 * and a fresh default DbHelper on each request. Access goes through a lazily created singleton.
 */
package app.multimedia.db;

import com.alipay.mobile.framework.MpaasClassInfo;

import database.DbConfig;
import database.DbHelper;

/**
 * Description : MultiMedia配置
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class MultiMediaDbConfig extends DbConfig {

    private static MultiMediaDbConfig instance;

    /**
     * Double-checked creation under the class lock.
     */
    public static MultiMediaDbConfig getInstance() {
        if (instance == null) {
            synchronized (MultiMediaDbConfig.class) {
                if (instance == null) {
                    instance = new MultiMediaDbConfig();
                }
            }
        }
        return instance;
    }

    private MultiMediaDbConfig() {
    }

    @Override
    public String getDbName() {
        return "multimedia.db";
    }

    @Override
    public int getVersion() {
        // The version number is passed to DbConfig users; whatever opens the database compares it
        // with the stored schema.
        return 9;
    }

    @Override
    public DbHelper getDbHelper() {
        // A new anonymous DbHelper with no overrides is returned on every call.
        return new DbHelper() {};
    }

}
