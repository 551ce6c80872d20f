/*
 * Implements EffectsDao over a RoomDatabase. Five insertion adapters issue INSERT OR REPLACE
 * statements, four shared statements run the deletes, and each query maps a cursor into entity
 * objects by column name. Writes go through insert or execute, which wrap one statement in a
 * transaction. Reads call DBUtil.query directly, and in finally they always close the cursor and
 * release the pooled query. Column names and bind indexes must stay in step with the entity fields
 * and the table schema, because a renamed column makes getColumnIndexOrThrow fail at read time.
 */
package com.garreza.st.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garreza.st.db.entity.DBBeautyEntity;
import com.garreza.st.db.entity.DBFilterEntity;
import com.garreza.st.db.entity.DBMakeUpEntity;
import com.garreza.st.db.entity.DBStyleEntity;
import com.garreza.st.db.entity.DBTimeStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the saved beauty effects, on the tables AppDatabase_Impl creates. Every method runs
 * synchronously on the calling thread, so callers keep it off the main thread.
 */
@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class EffectsDao_Impl implements EffectsDao {
  // The database that every adapter and statement is bound to; it also provides the transaction
  // calls and runs the queries.
  private final RoomDatabase __db;

  // Adapters are built once, and each one reuses its compiled statement across inserts.
  private final EntityInsertionAdapter<DBBeautyEntity> __insertionAdapterOfDBBeautyEntity;

  private final EntityInsertionAdapter<DBFilterEntity> __insertionAdapterOfDBFilterEntity;

  private final EntityInsertionAdapter<DBMakeUpEntity> __insertionAdapterOfDBMakeUpEntity;

  private final EntityInsertionAdapter<DBStyleEntity> __insertionAdapterOfDBStyleEntity;

  private final EntityInsertionAdapter<DBTimeStamp> __insertionAdapterOfDBTimeStamp;

  // acquire lends the cached statement, or a new one when the cached one is in use, and release
  // hands it back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeauty;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFilters;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMakeup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStyles;

  public EffectsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBBeautyEntity = new EntityInsertionAdapter<DBBeautyEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Fourteen columns, in the order bind fills them; smooth_body_strength and smooth_mode are
        // written too, and insertBaseBeauty leaves them at the entity's defaults.
        return "INSERT OR REPLACE INTO `DBBeautyEntity` (`id`,`is_3d_plastic`,`beauty_asset_path`,`beauty_mode_param`,`beauty_mode_value`,`current_use`,`smooth_body_strength`,`strength`,`skip_set_when_restart`,`beauty_type`,`name`,`need_set_mode`,`smooth_mode`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBBeautyEntity entity) {
        // Index 1 is id, the key that the replace matches on.
        bindString(statement, 1, entity.id);
        // Booleans are stored as 1 or 0, and the query reads them back with getInt != 0.
        statement.bindLong(2, entity.is_3d_plastic ? 1 : 0);
        bindString(statement, 3, entity.beauty_asset_path);
        // The two mode fields are boxed Integers, so null is stored as SQL NULL and reads back as
        // null rather than 0.
        if (entity.beauty_mode_param == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.beauty_mode_param);
        }
        if (entity.beauty_mode_value == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.beauty_mode_value);
        }
        statement.bindLong(6, entity.current_use ? 1 : 0);
        // Floats are bound with bindDouble and read back with getFloat; widening to double and
        // narrowing back is exact, so 0.1f comes back as 0.1f.
        statement.bindDouble(7, entity.smooth_body_strength);
        statement.bindDouble(8, entity.strength);
        statement.bindLong(9, entity.skip_set_when_restart ? 1 : 0);
        statement.bindLong(10, entity.beauty_type);
        bindString(statement, 11, entity.name);
        statement.bindLong(12, entity.need_set_mode ? 1 : 0);
        statement.bindLong(13, entity.smooth_mode);
        // Epoch milliseconds, set by insertBaseBeauty.
        statement.bindLong(14, entity.timestamp);
      }
    };
    this.__insertionAdapterOfDBFilterEntity = new EntityInsertionAdapter<DBFilterEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // id comes first, and insertFilter always gives the same id, so the replace keeps a single
        // row.
        return "INSERT OR REPLACE INTO `DBFilterEntity` (`id`,`uid`,`filterPath`,`filterStrength`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBFilterEntity entity) {
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.uid);
        bindString(statement, 3, entity.filterPath);
        statement.bindDouble(4, entity.filterStrength);
      }
    };
    this.__insertionAdapterOfDBMakeUpEntity = new EntityInsertionAdapter<DBMakeUpEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // insertMakeup uses the makeup type as the id, so one row per type survives.
        return "INSERT OR REPLACE INTO `DBMakeUpEntity` (`id`,`makeupName`,`makeupPath`,`makeupStrength`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBMakeUpEntity entity) {
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.makeupName);
        bindString(statement, 3, entity.makeupPath);
        statement.bindDouble(4, entity.makeupStrength);
      }
    };
    this.__insertionAdapterOfDBStyleEntity = new EntityInsertionAdapter<DBStyleEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Here path comes before uid; bind follows the order in this string, not the order of the
        // entity's fields.
        return "INSERT OR REPLACE INTO `DBStyleEntity` (`id`,`path`,`uid`,`filterStrength`,`makeupStrength`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBStyleEntity entity) {
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.path);
        bindString(statement, 3, entity.uid);
        statement.bindDouble(4, entity.filterStrength);
        statement.bindDouble(5, entity.makeupStrength);
      }
    };
    this.__insertionAdapterOfDBTimeStamp = new EntityInsertionAdapter<DBTimeStamp>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // getTimeStamp finds only the row whose id is 'timestamp', so a time stamp saved under any
        // other id is never read back.
        return "INSERT OR REPLACE INTO `DBTimeStamp` (`id`,`timeStampMakeup`,`timeStampFilter`,`timeStampStyle`,`timeStampBaseBeauty`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBTimeStamp entity) {
        bindString(statement, 1, entity.id);
        statement.bindLong(2, entity.timeStampMakeup);
        statement.bindLong(3, entity.timeStampFilter);
        statement.bindLong(4, entity.timeStampStyle);
        statement.bindLong(5, entity.timeStampBaseBeauty);
      }
    };
    this.__preparedStmtOfDeleteAllBeauty = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM DBBeautyEntity";
      }
    };
    this.__preparedStmtOfDeleteAllFilters = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM DBFilterEntity";
      }
    };
    this.__preparedStmtOfDeleteMakeup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The only delete with a parameter; execute binds the id at index 1.
        return "DELETE FROM DBMakeUpEntity WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAllStyles = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM DBStyleEntity";
      }
    };
  }

  // Nullable text is bound as SQL NULL, so a replaced row keeps no earlier value.
  private static void bindString(final SupportSQLiteStatement statement, final int index,
      final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  // Each insert runs in its own transaction and is rolled back in finally if it throws.
  private <T> void insert(final EntityInsertionAdapter<T> adapter, final T entity) {
    // Room fails fast here when a suspending transaction is open on this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(entity);
      // Only a transaction marked successful is committed when endTransaction runs.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The shared statement is released after endTransaction, so a throwing delete still returns it.
  private void execute(final SharedSQLiteStatement prepared, final String arg) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins, so it is held across the whole delete.
    final SupportSQLiteStatement _stmt = prepared.acquire();
    // A null arg leaves nothing bound, which suits the deletes that take no parameter;
    // deleteMakeup filters out a null id before it gets here.
    if (arg != null) {
      _stmt.bindString(1, arg);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, and deleting from an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      prepared.release(_stmt);
    }
  }

  @Override
  public void insertBeauty(final DBBeautyEntity entity) {
    insert(__insertionAdapterOfDBBeautyEntity, entity);
  }

  @Override
  public void insertFilter(final DBFilterEntity entity) {
    insert(__insertionAdapterOfDBFilterEntity, entity);
  }

  @Override
  public void insertMakeup(final DBMakeUpEntity entity) {
    insert(__insertionAdapterOfDBMakeUpEntity, entity);
  }

  @Override
  public void insertStyle(final DBStyleEntity entity) {
    insert(__insertionAdapterOfDBStyleEntity, entity);
  }

  @Override
  public void insertTimeStamp(final DBTimeStamp timeStamp) {
    insert(__insertionAdapterOfDBTimeStamp, timeStamp);
  }

  @Override
  public void deleteAllBeauty() {
    execute(__preparedStmtOfDeleteAllBeauty, null);
  }

  @Override
  public void deleteAllFilters() {
    execute(__preparedStmtOfDeleteAllFilters, null);
  }

  @Override
  public void deleteMakeup(final String id) {
    // A null id returns without touching the database, so it never reaches the WHERE clause.
    if (id == null) {
      return;
    }
    execute(__preparedStmtOfDeleteMakeup, id);
  }

  @Override
  public void deleteAllStyles() {
    execute(__preparedStmtOfDeleteAllStyles, null);
  }

  @Override
  public DBBeautyEntity getBeauty(final String id) {
    // A pooled query with one parameter; queryBeauty releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBBeautyEntity WHERE id = ?", 1);
    if (id == null) {
      // NULL equals no id in SQL, so a null id yields no row and the method returns null.
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final List<DBBeautyEntity> _rows = queryBeauty(_statement);
    // id is the key, so at most one row comes back: the first row, or null.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public List<DBBeautyEntity> getAllBeauty() {
    return queryBeauty(RoomSQLiteQuery.acquire("SELECT * FROM DBBeautyEntity", 0));
  }

  // Shared by getBeauty and getAllBeauty; it takes ownership of the statement and releases it even
  // when reading throws.
  private List<DBBeautyEntity> queryBeauty(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, so a change in the table's column order does no harm,
      // but a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIs3dPlastic = CursorUtil.getColumnIndexOrThrow(_cursor, "is_3d_plastic");
      final int _cursorIndexOfBeautyAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "beauty_asset_path");
      final int _cursorIndexOfBeautyModeParam = CursorUtil.getColumnIndexOrThrow(_cursor, "beauty_mode_param");
      final int _cursorIndexOfBeautyModeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "beauty_mode_value");
      final int _cursorIndexOfCurrentUse = CursorUtil.getColumnIndexOrThrow(_cursor, "current_use");
      final int _cursorIndexOfSmoothBodyStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "smooth_body_strength");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
      final int _cursorIndexOfSkipSetWhenRestart = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_set_when_restart");
      final int _cursorIndexOfBeautyType = CursorUtil.getColumnIndexOrThrow(_cursor, "beauty_type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNeedSetMode = CursorUtil.getColumnIndexOrThrow(_cursor, "need_set_mode");
      final int _cursorIndexOfSmoothMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smooth_mode");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Sized to the row count, so three stored items give a list with capacity 3; an empty table
      // gives an empty list, never null.
      final List<DBBeautyEntity> _result = new ArrayList<DBBeautyEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DBBeautyEntity _item = new DBBeautyEntity();
        // Text columns check isNull first, so a NULL stays null instead of becoming text.
        _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        // Non-null primitive columns are read directly; a NULL in one of them would read as 0 or
        // false.
        _item.is_3d_plastic = _cursor.getInt(_cursorIndexOfIs3dPlastic) != 0;
        _item.beauty_asset_path = _cursor.isNull(_cursorIndexOfBeautyAssetPath) ? null : _cursor.getString(_cursorIndexOfBeautyAssetPath);
        // Boxed fields mirror the bind: NULL comes back as null.
        _item.beauty_mode_param = _cursor.isNull(_cursorIndexOfBeautyModeParam) ? null : _cursor.getInt(_cursorIndexOfBeautyModeParam);
        _item.beauty_mode_value = _cursor.isNull(_cursorIndexOfBeautyModeValue) ? null : _cursor.getInt(_cursorIndexOfBeautyModeValue);
        _item.current_use = _cursor.getInt(_cursorIndexOfCurrentUse) != 0;
        _item.smooth_body_strength = _cursor.getFloat(_cursorIndexOfSmoothBodyStrength);
        _item.strength = _cursor.getFloat(_cursorIndexOfStrength);
        _item.skip_set_when_restart = _cursor.getInt(_cursorIndexOfSkipSetWhenRestart) != 0;
        _item.beauty_type = _cursor.getInt(_cursorIndexOfBeautyType);
        _item.name = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        _item.need_set_mode = _cursor.getInt(_cursorIndexOfNeedSetMode) != 0;
        _item.smooth_mode = _cursor.getInt(_cursorIndexOfSmoothMode);
        // Read as a long, so the full millisecond value survives.
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query returns it to Room's pool for reuse; the
      // returned list no longer depends on either.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DBFilterEntity> getAllFilters() {
    // Filters are read in place, following the same pattern as queryBeauty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBFilterEntity", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFilterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filterPath");
      final int _cursorIndexOfFilterStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "filterStrength");
      // An empty table gives an empty list, which queryFilter turns into null.
      final List<DBFilterEntity> _result = new ArrayList<DBFilterEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DBFilterEntity _item = new DBFilterEntity();
        _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        _item.uid = _cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getString(_cursorIndexOfUid);
        _item.filterPath = _cursor.isNull(_cursorIndexOfFilterPath) ? null : _cursor.getString(_cursorIndexOfFilterPath);
        _item.filterStrength = _cursor.getFloat(_cursorIndexOfFilterStrength);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DBMakeUpEntity> getAllMakeups() {
    // Every makeup row is returned, and updateMakeup scans this list to find one id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBMakeUpEntity", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMakeupName = CursorUtil.getColumnIndexOrThrow(_cursor, "makeupName");
      final int _cursorIndexOfMakeupPath = CursorUtil.getColumnIndexOrThrow(_cursor, "makeupPath");
      final int _cursorIndexOfMakeupStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "makeupStrength");
      // An empty table gives an empty list, which DBManager returns unchanged.
      final List<DBMakeUpEntity> _result = new ArrayList<DBMakeUpEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DBMakeUpEntity _item = new DBMakeUpEntity();
        _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        _item.makeupName = _cursor.isNull(_cursorIndexOfMakeupName) ? null : _cursor.getString(_cursorIndexOfMakeupName);
        _item.makeupPath = _cursor.isNull(_cursorIndexOfMakeupPath) ? null : _cursor.getString(_cursorIndexOfMakeupPath);
        _item.makeupStrength = _cursor.getFloat(_cursorIndexOfMakeupStrength);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DBStyleEntity> getAllStyles() {
    // DBManager reads this list both for the chosen style and when rewriting every row's strength.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBStyleEntity", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFilterStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "filterStrength");
      final int _cursorIndexOfMakeupStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "makeupStrength");
      final List<DBStyleEntity> _result = new ArrayList<DBStyleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DBStyleEntity _item = new DBStyleEntity();
        _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        _item.path = _cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath);
        _item.uid = _cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getString(_cursorIndexOfUid);
        _item.filterStrength = _cursor.getFloat(_cursorIndexOfFilterStrength);
        _item.makeupStrength = _cursor.getFloat(_cursorIndexOfMakeupStrength);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DBTimeStamp getTimeStamp() {
    // The id is written into the SQL text, so nothing is bound and at most one row can match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBTimeStamp WHERE id = 'timestamp'", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The id column is not read, because the constructor takes only the four times.
      final int _cursorIndexOfTimeStampMakeup = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampMakeup");
      final int _cursorIndexOfTimeStampFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampFilter");
      final int _cursorIndexOfTimeStampStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampStyle");
      final int _cursorIndexOfTimeStampBaseBeauty = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampBaseBeauty");
      // When there is no row yet this returns null, and both touch and queryTimeStamp in DBManager
      // replace that with a new DBTimeStamp.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // The arguments go in the order makeup, filter, style, base beauty, which must match the
      // order of the constructor's parameters.
      return new DBTimeStamp(_cursor.getLong(_cursorIndexOfTimeStampMakeup),
          _cursor.getLong(_cursorIndexOfTimeStampFilter),
          _cursor.getLong(_cursorIndexOfTimeStampStyle),
          _cursor.getLong(_cursorIndexOfTimeStampBaseBeauty));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO maps only built-in column types, so Room needs no type converters for it.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Room calls this to find out which converters the DAO needs, and an empty list means none.
    return Collections.emptyList();
  }
}
