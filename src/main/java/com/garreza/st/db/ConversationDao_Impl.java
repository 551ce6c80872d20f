/*
 * Stores and reads chat sessions and their messages in two SQLite tables, dbconversationsession
 * and dbconversationmessage, through Room. Writes go either through one of two insertion adapters,
 * which bind each entity field to a fixed parameter position, or through one of four shared delete
 * statements. Every write runs inside its own transaction, so a failure rolls it back. Reads take
 * a pooled query, map each cursor row back into an entity by column name, and close the cursor and
 * release the query in a finally block. All methods share the one RoomDatabase handle. Sessions
 * and messages are linked only by the session_id text, and no method here changes one table when
 * the other changes.
 */
package com.garreza.st.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garreza.st.db.entity.DBConversationMessage;
import com.garreza.st.db.entity.DBConversationSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each method runs synchronously on the calling thread and returns only after its database work
 * has finished or thrown.
 */
@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ConversationDao_Impl implements ConversationDao {
  // Database handle used by every method for transactions, for the suspending-transaction check
  // and for running queries.
  private final RoomDatabase __db;

  // Writes session rows; its SQL text and field-to-parameter binding are defined in the
  // constructor.
  private final androidx.room.EntityInsertionAdapter<DBConversationSession> __insertionAdapterOfDBConversationSession;

  // Writes message rows, either one at a time or a whole list within the caller's transaction.
  private final androidx.room.EntityInsertionAdapter<DBConversationMessage> __insertionAdapterOfDBConversationMessage;

  // A SharedSQLiteStatement holds one compiled statement that acquire hands out and release takes
  // back; the delete methods release it in finally so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSession;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSessions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessagesBySessionId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessages;

  // Builds both adapters and all four delete statements up front. Each one only supplies SQL text
  // and, for the adapters, a binding; the statements are used later by the methods below.
  public ConversationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBConversationSession = new androidx.room.EntityInsertionAdapter<DBConversationSession>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With INSERT OR REPLACE, an insert that clashes on a primary or unique key removes the
        // old row and writes this one, so saving a session with an existing key overwrites it. The
        // seven columns here are bound in this same order by bind below.
        return "INSERT OR REPLACE INTO `dbconversationsession` (`session_id`,`pressedStatus`,`first_question`,`create_time`,`update_time`,`message_count`,`first_question_image_url`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBConversationSession entity) {
        // Parameter positions start at 1 and must match the column list in createQuery. A null
        // string is bound as SQL NULL so that every position is always filled.
        if (entity.sessionId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.sessionId);
        }
        // Booleans are stored as 0 or 1; the read methods turn any non-zero value back into true.
        final int _tmp = entity.pressedStatus ? 1 : 0;
        statement.bindLong(2, _tmp);
        if (entity.firstQuestion == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.firstQuestion);
        }
        // These three fields are primitives and are always bound, so rows written here never hold
        // NULL in them.
        statement.bindLong(4, entity.createTime);
        statement.bindLong(5, entity.updateTime);
        statement.bindLong(6, entity.messageCount);
        if (entity.firstQuestionImageUrl == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.firstQuestionImageUrl);
        }
      }
    };
    // Same pattern as the session adapter, but across 32 columns, and with the key handled
    // specially by the SQL rather than by bind.
    this.__insertionAdapterOfDBConversationMessage = new androidx.room.EntityInsertionAdapter<DBConversationMessage>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The first value is wrapped in nullif(?, 0). A message whose id is still 0 is written
        // with a NULL key, which lets SQLite assign one, while a non-zero id replaces the row with
        // that id. For example, inserting two fresh messages with id 0 yields two rows, whereas
        // saving a loaded message with id 42 overwrites row 42.
        return "INSERT OR REPLACE INTO `dbconversationmessage` (`id`,`session_id`,`from_gallery`,`message_type`,`params_show`,`rawResponseJson`,`raw_params_json`,`summary`,`response`,`suggestion`,`image_url`,`original_image_path`,`original_texture_rgba_image_path`,`processed_image_path`,`original_image_width`,`original_image_height`,`shorts`,`timestamp`,`sequence`,`visible_view_flow_end`,`visible_view_flow_suggestion_title`,`visible_view_flow_effects_image`,`visible_view_flow_summary`,`visible_view_flow_stop_generate`,`visible_view_flow_retry`,`image_edit_prompt`,`visible_view_flow_image_edit_summary`,`image_edit_processed_image_url`,`image_edit_processed_image_path`,`visible_view_flow_image_edit_effects_image`,`has_beauty_task`,`session_state_json`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBConversationMessage entity) {
        // The id is bound unchanged; the nullif in the SQL, not this code, is what turns 0 into
        // NULL.
        statement.bindLong(1, entity.id);
        if (entity.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.sessionId);
        }
        // Position 3 is the first of ten boolean columns in this table, and each is stored as 0 or
        // 1.
        final int _tmp = entity.fromGallery ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.messageType);
        if (entity.params_show == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.params_show);
        }
        if (entity.rawResponseJson == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.rawResponseJson);
        }
        if (entity.rawParamsJson == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.rawParamsJson);
        }
        if (entity.summary == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.summary);
        }
        if (entity.response == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.response);
        }
        if (entity.suggestion == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.suggestion);
        }
        if (entity.imageUrl == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.imageUrl);
        }
        if (entity.originalImagePath == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.originalImagePath);
        }
        if (entity.originalTextureRgbaImagePath == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.originalTextureRgbaImagePath);
        }
        if (entity.processedImagePath == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.processedImagePath);
        }
        // Width and height are ints bound as longs. A message without an image stores whatever the
        // fields hold, because there is no null case for primitives.
        statement.bindLong(15, entity.originalImageWidth);
        statement.bindLong(16, entity.originalImageHeight);
        if (entity.shorts == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.shorts);
        }
        // timestamp and sequence are the sort keys used by getMessagesBySessionId and
        // getAllSessionIds.
        statement.bindLong(18, entity.timestamp);
        statement.bindLong(19, entity.sequence);
        // The flags that follow fill positions 20 to 25, 27, 30 and 31. Each uses the same
        // true-to-1 mapping that the read code reverses.
        final int _tmp_1 = entity.visibleViewFlowEnd ? 1 : 0;
        statement.bindLong(20, _tmp_1);
        final int _tmp_2 = entity.visibleViewFlowSuggestionTitle ? 1 : 0;
        statement.bindLong(21, _tmp_2);
        final int _tmp_3 = entity.visibleViewFlowEffectsImage ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        final int _tmp_4 = entity.visibleViewFlowSummary ? 1 : 0;
        statement.bindLong(23, _tmp_4);
        final int _tmp_5 = entity.visibleViewFlowStopGenerate ? 1 : 0;
        statement.bindLong(24, _tmp_5);
        final int _tmp_6 = entity.visibleViewFlowReTry ? 1 : 0;
        statement.bindLong(25, _tmp_6);
        if (entity.imageEditPrompt == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.imageEditPrompt);
        }
        final int _tmp_7 = entity.visibleViewFlowImageEditSummary ? 1 : 0;
        statement.bindLong(27, _tmp_7);
        if (entity.imageEditProcessedImageUrl == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.imageEditProcessedImageUrl);
        }
        if (entity.imageEditProcessedImagePath == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.imageEditProcessedImagePath);
        }
        final int _tmp_8 = entity.visibleViewFlowImageEditEffectsImage ? 1 : 0;
        statement.bindLong(30, _tmp_8);
        final int _tmp_9 = entity.hasBeautyTask ? 1 : 0;
        statement.bindLong(31, _tmp_9);
        // This is the last parameter, position 32, matching the 32 names in the column list. A new
        // column needs a name there and a bind here at the next position, in the same order.
        if (entity.sessionStateJson == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.sessionStateJson);
        }
      }
    };
    // Deletes one session row; the session_id parameter is bound on each call in deleteSession.
    this.__preparedStmtOfDeleteSession = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM dbconversationsession WHERE session_id = ?";
        return _query;
      }
    };
    // Deletes every session row and takes no parameters.
    this.__preparedStmtOfDeleteAllSessions = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM dbconversationsession";
        return _query;
      }
    };
    // Deletes all messages that carry one session_id, which is bound on each call in
    // deleteMessagesBySessionId.
    this.__preparedStmtOfDeleteMessagesBySessionId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM dbconversationmessage WHERE session_id = ?";
        return _query;
      }
    };
    // Deletes every message row and takes no parameters.
    this.__preparedStmtOfDeleteAllMessages = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM dbconversationmessage";
        return _query;
      }
    };
  }

  // Runs the single insert inside a transaction. If the insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the change back. assertNotSuspendingTransaction throws first
  // if this blocking call is made from inside a coroutine-based Room transaction.
  @Override
  public void insertSession(final DBConversationSession session) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBConversationSession.insert(session);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insertSession. With id 0 it adds a new row; with a non-zero id it
  // replaces the row that has that id.
  @Override
  public void insertMessage(final DBConversationMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBConversationMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The adapter writes the messages in list order inside this one transaction, so either all are
  // stored or, if any insert throws, none are. An empty list commits with no change. If two
  // entries share a non-zero id, the later one replaces the earlier.
  @Override
  public void insertMessages(final List<DBConversationMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBConversationMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binds the id before opening the transaction. A null id binds NULL, and session_id = NULL
  // matches no row, so nothing is deleted. Only the session row is removed; its messages stay
  // until deleteMessagesBySessionId is called.
  @Override
  public void deleteSession(final String sessionId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and its one parameter is rebound on every
    // call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSession.acquire();
    int _argIndex = 1;
    if (sessionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and runs even when the delete throws, so the shared
      // statement is always handed back.
      __preparedStmtOfDeleteSession.release(_stmt);
    }
  }

  // Clears the session table but leaves every message row in place; deleteAllMessages clears those
  // separately.
  @Override
  public void deleteAllSessions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSessions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSessions.release(_stmt);
    }
  }

  // Removes every message of one session in a single statement and transaction. A null id matches
  // no row, because session_id = NULL is never true in SQL.
  @Override
  public void deleteMessagesBySessionId(final String sessionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesBySessionId.acquire();
    int _argIndex = 1;
    if (sessionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesBySessionId.release(_stmt);
    }
  }

  // Clears the message table and leaves session rows untouched; pair it with deleteAllSessions to
  // empty both tables.
  @Override
  public void deleteAllMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessages.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMessages.release(_stmt);
    }
  }

  // Returns every session, most recently updated first, from the session table. Sessions with
  // equal update_time come back in no defined order. An empty table yields an empty list, not
  // null.
  @Override
  public List<DBConversationSession> getAllSessions() {
    final String _sql = "SELECT * FROM dbconversationsession ORDER BY update_time DESC";
    // Takes a pooled query with zero bound arguments; it must be returned to the pool, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no in-memory copy of the cursor and no cancellation
    // signal, so rows are read from the live cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // if the result lacks one of these columns.
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfPressedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pressedStatus");
      final int _cursorIndexOfFirstQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "first_question");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "message_count");
      final int _cursorIndexOfFirstQuestionImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "first_question_image_url");
      // Sized from the row count so the list does not have to grow while it is filled.
      final List<DBConversationSession> _result = new ArrayList<DBConversationSession>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DBConversationSession _item;
        _item = new DBConversationSession();
        // Each string column is checked for NULL first, so a NULL column gives a null field.
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        // Any non-zero stored value reads as true and 0 reads as false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPressedStatus);
        _item.pressedStatus = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfFirstQuestion)) {
          _item.firstQuestion = null;
        } else {
          _item.firstQuestion = _cursor.getString(_cursorIndexOfFirstQuestion);
        }
        // Numeric columns are read without a NULL check; rows written by the session adapter
        // always hold a value in them.
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.messageCount = _cursor.getInt(_cursorIndexOfMessageCount);
        if (_cursor.isNull(_cursorIndexOfFirstQuestionImageUrl)) {
          _item.firstQuestionImageUrl = null;
        } else {
          _item.firstQuestionImageUrl = _cursor.getString(_cursorIndexOfFirstQuestionImageUrl);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads ids from the message table, not the session table. It lists each id that has at least
  // one message, including ids whose session row was deleted, and leaves out sessions with no
  // messages. Each id appears once, and the list holds a null entry if any message has a NULL
  // session_id.
  @Override
  public List<String> getAllSessionIds() {
    final String _sql = "SELECT DISTINCT session_id FROM dbconversationmessage ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Only one column is selected, so it is read at index 0 without a name lookup.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the matching session, or null when no row matches. A null sessionId always gives null,
  // because session_id = NULL matches no row.
  @Override
  public DBConversationSession getSessionById(final String sessionId) {
    final String _sql = "SELECT * FROM dbconversationsession WHERE session_id = ?";
    // The pooled query is acquired for one argument, which is bound at position 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfPressedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pressedStatus");
      final int _cursorIndexOfFirstQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "first_question");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "message_count");
      final int _cursorIndexOfFirstQuestionImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "first_question_image_url");
      final DBConversationSession _result;
      // Only the first row is mapped; if several rows shared the id, the rest would be ignored.
      if (_cursor.moveToFirst()) {
        _result = new DBConversationSession();
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _result.sessionId = null;
        } else {
          _result.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPressedStatus);
        _result.pressedStatus = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfFirstQuestion)) {
          _result.firstQuestion = null;
        } else {
          _result.firstQuestion = _cursor.getString(_cursorIndexOfFirstQuestion);
        }
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.messageCount = _cursor.getInt(_cursorIndexOfMessageCount);
        if (_cursor.isNull(_cursorIndexOfFirstQuestionImageUrl)) {
          _result.firstQuestionImageUrl = null;
        } else {
          _result.firstQuestionImageUrl = _cursor.getString(_cursorIndexOfFirstQuestionImageUrl);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one session's messages ordered by sequence, with timestamp breaking ties. For rows
  // (sequence 1, timestamp 500), (1, 300) and (0, 900), the result is (0, 900), (1, 300), (1,
  // 500). An unknown or null id yields an empty list.
  @Override
  public List<DBConversationMessage> getMessagesBySessionId(final String sessionId) {
    final String _sql = "SELECT * FROM dbconversationmessage WHERE session_id = ? ORDER BY sequence ASC, timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All 32 columns are resolved by name up front, so the loop reads by index whatever column
      // order SELECT * returns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfFromGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "from_gallery");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfParamsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "params_show");
      final int _cursorIndexOfRawResponseJson = CursorUtil.getColumnIndexOrThrow(_cursor, "rawResponseJson");
      final int _cursorIndexOfRawParamsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_params_json");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "response");
      final int _cursorIndexOfSuggestion = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfOriginalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "original_image_path");
      final int _cursorIndexOfOriginalTextureRgbaImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "original_texture_rgba_image_path");
      final int _cursorIndexOfProcessedImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_image_path");
      final int _cursorIndexOfOriginalImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "original_image_width");
      final int _cursorIndexOfOriginalImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "original_image_height");
      final int _cursorIndexOfShorts = CursorUtil.getColumnIndexOrThrow(_cursor, "shorts");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfVisibleViewFlowEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_view_flow_end");
      final int _cursorIndexOfVisibleViewFlowSuggestionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_view_flow_suggestion_title");
      final int _cursorIndexOfVisibleViewFlowEffectsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_view_flow_effects_image");
      final int _cursorIndexOfVisibleViewFlowSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_view_flow_summary");
      final int _cursorIndexOfVisibleViewFlowStopGenerate = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_view_flow_stop_generate");
      final int _cursorIndexOfVisibleViewFlowReTry = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_view_flow_retry");
      final int _cursorIndexOfImageEditPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "image_edit_prompt");
      final int _cursorIndexOfVisibleViewFlowImageEditSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_view_flow_image_edit_summary");
      final int _cursorIndexOfImageEditProcessedImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_edit_processed_image_url");
      final int _cursorIndexOfImageEditProcessedImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_edit_processed_image_path");
      final int _cursorIndexOfVisibleViewFlowImageEditEffectsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_view_flow_image_edit_effects_image");
      final int _cursorIndexOfHasBeautyTask = CursorUtil.getColumnIndexOrThrow(_cursor, "has_beauty_task");
      final int _cursorIndexOfSessionStateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "session_state_json");
      final List<DBConversationMessage> _result = new ArrayList<DBConversationMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DBConversationMessage _item;
        _item = new DBConversationMessage();
        // The id read back is the stored key. Passing this object to insertMessage again with a
        // non-zero id replaces the same row instead of adding a new one.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFromGallery);
        _item.fromGallery = _tmp != 0;
        _item.messageType = _cursor.getInt(_cursorIndexOfMessageType);
        if (_cursor.isNull(_cursorIndexOfParamsShow)) {
          _item.params_show = null;
        } else {
          _item.params_show = _cursor.getString(_cursorIndexOfParamsShow);
        }
        if (_cursor.isNull(_cursorIndexOfRawResponseJson)) {
          _item.rawResponseJson = null;
        } else {
          _item.rawResponseJson = _cursor.getString(_cursorIndexOfRawResponseJson);
        }
        if (_cursor.isNull(_cursorIndexOfRawParamsJson)) {
          _item.rawParamsJson = null;
        } else {
          _item.rawParamsJson = _cursor.getString(_cursorIndexOfRawParamsJson);
        }
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _item.summary = null;
        } else {
          _item.summary = _cursor.getString(_cursorIndexOfSummary);
        }
        if (_cursor.isNull(_cursorIndexOfResponse)) {
          _item.response = null;
        } else {
          _item.response = _cursor.getString(_cursorIndexOfResponse);
        }
        if (_cursor.isNull(_cursorIndexOfSuggestion)) {
          _item.suggestion = null;
        } else {
          _item.suggestion = _cursor.getString(_cursorIndexOfSuggestion);
        }
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _item.imageUrl = null;
        } else {
          _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalImagePath)) {
          _item.originalImagePath = null;
        } else {
          _item.originalImagePath = _cursor.getString(_cursorIndexOfOriginalImagePath);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalTextureRgbaImagePath)) {
          _item.originalTextureRgbaImagePath = null;
        } else {
          _item.originalTextureRgbaImagePath = _cursor.getString(_cursorIndexOfOriginalTextureRgbaImagePath);
        }
        if (_cursor.isNull(_cursorIndexOfProcessedImagePath)) {
          _item.processedImagePath = null;
        } else {
          _item.processedImagePath = _cursor.getString(_cursorIndexOfProcessedImagePath);
        }
        // Width, height, timestamp and sequence are primitives read without a NULL check, like the
        // other numeric columns here.
        _item.originalImageWidth = _cursor.getInt(_cursorIndexOfOriginalImageWidth);
        _item.originalImageHeight = _cursor.getInt(_cursorIndexOfOriginalImageHeight);
        if (_cursor.isNull(_cursorIndexOfShorts)) {
          _item.shorts = null;
        } else {
          _item.shorts = _cursor.getString(_cursorIndexOfShorts);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.sequence = _cursor.getInt(_cursorIndexOfSequence);
        // Each flag column is turned back into a boolean the same way, with non-zero meaning true.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVisibleViewFlowEnd);
        _item.visibleViewFlowEnd = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVisibleViewFlowSuggestionTitle);
        _item.visibleViewFlowSuggestionTitle = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisibleViewFlowEffectsImage);
        _item.visibleViewFlowEffectsImage = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfVisibleViewFlowSummary);
        _item.visibleViewFlowSummary = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfVisibleViewFlowStopGenerate);
        _item.visibleViewFlowStopGenerate = _tmp_5 != 0;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfVisibleViewFlowReTry);
        _item.visibleViewFlowReTry = _tmp_6 != 0;
        if (_cursor.isNull(_cursorIndexOfImageEditPrompt)) {
          _item.imageEditPrompt = null;
        } else {
          _item.imageEditPrompt = _cursor.getString(_cursorIndexOfImageEditPrompt);
        }
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfVisibleViewFlowImageEditSummary);
        _item.visibleViewFlowImageEditSummary = _tmp_7 != 0;
        if (_cursor.isNull(_cursorIndexOfImageEditProcessedImageUrl)) {
          _item.imageEditProcessedImageUrl = null;
        } else {
          _item.imageEditProcessedImageUrl = _cursor.getString(_cursorIndexOfImageEditProcessedImageUrl);
        }
        if (_cursor.isNull(_cursorIndexOfImageEditProcessedImagePath)) {
          _item.imageEditProcessedImagePath = null;
        } else {
          _item.imageEditProcessedImagePath = _cursor.getString(_cursorIndexOfImageEditProcessedImagePath);
        }
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfVisibleViewFlowImageEditEffectsImage);
        _item.visibleViewFlowImageEditEffectsImage = _tmp_8 != 0;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfHasBeautyTask);
        _item.hasBeautyTask = _tmp_9 != 0;
        if (_cursor.isNull(_cursorIndexOfSessionStateJson)) {
          _item.sessionStateJson = null;
        } else {
          _item.sessionStateJson = _cursor.getString(_cursorIndexOfSessionStateJson);
        }
        _result.add(_item);
      }
      // The list holds one entity per matching row in the query's sort order, and it is empty when
      // nothing matched.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this DAO needs no type converters, because every mapped field is a primitive,
  // boolean or String handled directly by the bind and read code above.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
