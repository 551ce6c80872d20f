/*
 * Creates and versions the show_res database. The table keeps its own autoincrement _id apart from
 * the stored id column. An upgrade drops the table and rebuilds it empty.
 */
package app.db.showres;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.FileLogger;

public class ShowResDbHelper extends SQLiteOpenHelper
{
    /**
     * Raising this value makes onUpgrade run on existing databases and discard their cached rows.
     */
    private static int version = 2;

    public ShowResDbHelper(Context context)
    {
        super(context, "show_res.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String create_table_sql = "CREATE TABLE show_res (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                  + "id INTEGER,type INTEGER,subtype INTEGER,gender INTEGER,"
                                  + "key INTEGER,content VARCHAR(200))";
        FileLogger.logWarn("syncRes", create_table_sql);
        db.execSQL(create_table_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any older version drops the table, so cached data is lost rather than migrated.
        if (oldVersion != version)
        {
            String drop_table_sql = "DROP TABLE IF EXISTS show_res";
            db.execSQL(drop_table_sql);
            onCreate(db);
        }
    }

}
