/*
 * Writes resource records into the show_res SQLite table through ShowResDbHelper, whose database
 * it gets from the application context. insert adds one row per call. insertAll wraps many inserts
 * in one transaction and closes the database afterwards. Both methods are synchronized on the
 * instance, so the nested insert call inside insertAll re-enters the same lock on the same thread.
 */
package app.db.showres;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.show.bean.ShowResInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;

public class ResInfoCache
{
    private ShowResDbHelper dbHelper = null;

    public ResInfoCache()
    {
        ShowSelfApp app = ShowSelfApp.getInstance();
        dbHelper = new ShowResDbHelper(app.getApplicationContext());
    }


    public synchronized void insert(ShowResInfo showResInfo)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", showResInfo.id);
        values.put("type", showResInfo.type);
        values.put("subtype", showResInfo.subType);
        values.put("gender", showResInfo.gender);
        values.put("key", showResInfo.key);
        values.put("content", showResInfo.content);
        // Each call adds a new row; the id column is not unique, so the same record inserted twice
        // makes two rows.
        db.insert("show_res", null, values);
    }

    public synchronized void insertAll(ArrayList<ShowResInfo> list)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction for the whole list, so the rows are committed together by
        // setTransactionSuccessful and endTransaction.
        db.beginTransaction();
        for (ShowResInfo showResInfo : list)
        {
            insert(showResInfo);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
