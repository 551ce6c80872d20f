/*
 * Opens the chat database file and builds its schema; SQLiteOpenHelper runs onCreate only when the
 * file does not exist yet, so an existing database keeps whatever tables it was created with.
 */
package app.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat database of MessageStore: T_message (one row a message), T_newuser (one summary row a
 * conversation, keyed by uid and fuid) and Chat_temporary (the money a stranger spent to chat, read
 * to order the unread conversations).
 */
public class MessageDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "message.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files instead of onCreate.
     */
    private static final int DB_VERSION = 1;

    public MessageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The state columns default to 0, so inserts that omit them start at state 0.
        db.execSQL("create table if not exists T_message ("
                + "_id integer primary key autoincrement, type integer, message text, url text,"
                + " latitude text, longitude text, _from integer, _to integer, dateline integer, uid integer,"
                + " avatar text, gender integer, audioduration integer, thumburl text, _seq text, gift_string text,"
                + " sysdateline integer, nickname text, messageKey text, redirectUrl text, tip text,"
                + " width integer, height integer, state integer default 0, memeSize text)");
        db.execSQL("create table if not exists T_newuser ("
                + "_id integer primary key autoincrement, type integer, nickname text, relation integer,"
                + " state integer default 0, messageKey text, message text, _from integer, notreadnum integer default 0,"
                + " fuid integer, _to integer, dateline integer, uid integer, avatar text, gender integer,"
                + " isOfficial integer default 0, redirectUrl text, memeSize text)");
        // The composite key allows one money row per uid and fuid pair; a plain second insert for
        // the same pair is rejected.
        db.execSQL("create table if not exists Chat_temporary ("
                + "uid integer, fuid integer, money integer default 0, primary key (uid, fuid))");
        // Serves lookups of one owner's conversation by its two parties.
        db.execSQL("create index if not exists T_message_conv on T_message (uid, _from, _to)");
        db.execSQL("create index if not exists T_newuser_conv on T_newuser (uid, fuid)");
    }

    /**
     * Called with the stored and new DB_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
