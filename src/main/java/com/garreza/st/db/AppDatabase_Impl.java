/*
 * Implements the database's schema and lifecycle for Room: creating, dropping, validating and
 * clearing seven tables, and lazily building the two DAO implementations. Room drives the
 * callbacks in createOpenHelper when the file is first opened. New files get createAllTables then
 * onCreate. Version changes go through onPreMigrate, a migration or dropAllTables, then
 * onPostMigrate. Every open ends in onOpen, which wires up the invalidation tracker. The same
 * seven table names must agree across createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, or a table is left unvalidated, unobserved or
 * uncleared.
 */
package com.garreza.st.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room looks up this concrete subclass of AppDatabase when the builder in getInstance calls build.
 * Its overrides supply everything the abstract class declares.
 */
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Cached DAO instance, written once under the database's monitor. It is volatile so the
     * unlocked read in beautyDao sees a fully built object.
     */
    private volatile EffectsDao _effectsDao;

    private volatile ConversationDao _conversationDao;

    /**
     * Builds the helper but opens nothing. The callbacks below run only when the helper's database
     * is first requested, for example by a DAO query or clearAllTables.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 20 passed to the delegate is the schema version. A file stored at any other version
        // has no migration to apply here, so the destructive fallback set in getInstance rebuilds
        // it.
        final RoomOpenHelper sqLiteOpenHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every statement uses IF NOT EXISTS, so rerunning this against a file that
                // already has a table leaves that table and its rows unchanged. Column order,
                // types and NOT NULL flags here must match onValidateSchema exactly.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBBeautyEntity` (`id` TEXT NOT NULL, `is_3d_plastic` INTEGER NOT NULL, `beauty_asset_path` TEXT, `beauty_mode_param` INTEGER, `beauty_mode_value` INTEGER, `current_use` INTEGER NOT NULL, `smooth_body_strength` REAL NOT NULL, `strength` REAL NOT NULL, `skip_set_when_restart` INTEGER NOT NULL, `beauty_type` INTEGER NOT NULL, `name` TEXT, `need_set_mode` INTEGER NOT NULL, `smooth_mode` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBStyleEntity` (`id` TEXT NOT NULL, `path` TEXT, `uid` TEXT, `filterStrength` REAL NOT NULL, `makeupStrength` REAL NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBFilterEntity` (`id` TEXT NOT NULL, `uid` TEXT, `filterPath` TEXT, `filterStrength` REAL NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBMakeUpEntity` (`id` TEXT NOT NULL, `makeupName` TEXT, `makeupPath` TEXT, `makeupStrength` REAL NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBTimeStamp` (`id` TEXT NOT NULL, `timeStampMakeup` INTEGER NOT NULL, `timeStampFilter` INTEGER NOT NULL, `timeStampStyle` INTEGER NOT NULL, `timeStampBaseBeauty` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The session table is keyed by the text session_id, so inserting a second session
                // with the same id conflicts on the primary key instead of adding a row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `dbconversationsession` (`session_id` TEXT NOT NULL, `pressedStatus` INTEGER NOT NULL, `first_question` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `message_count` INTEGER NOT NULL, `first_question_image_url` TEXT, PRIMARY KEY(`session_id`))");
                // id is AUTOINCREMENT, so SQLite never reuses a deleted id. After rows with ids 1
                // to 5 are deleted, the next insert still gets 6. The session_id column ties a
                // message to dbconversationsession only by value; no foreign key is declared, so
                // nothing cascades or checks it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `dbconversationmessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_id` TEXT NOT NULL, `from_gallery` INTEGER NOT NULL, `message_type` INTEGER NOT NULL, `params_show` TEXT, `rawResponseJson` TEXT, `raw_params_json` TEXT, `summary` TEXT, `response` TEXT, `suggestion` TEXT, `image_url` TEXT, `original_image_path` TEXT, `original_texture_rgba_image_path` TEXT, `processed_image_path` TEXT, `original_image_width` INTEGER NOT NULL, `original_image_height` INTEGER NOT NULL, `shorts` TEXT, `timestamp` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `visible_view_flow_end` INTEGER NOT NULL, `visible_view_flow_suggestion_title` INTEGER NOT NULL, `visible_view_flow_effects_image` INTEGER NOT NULL, `visible_view_flow_summary` INTEGER NOT NULL, `visible_view_flow_stop_generate` INTEGER NOT NULL, `visible_view_flow_retry` INTEGER NOT NULL, `image_edit_prompt` TEXT, `visible_view_flow_image_edit_summary` INTEGER NOT NULL, `image_edit_processed_image_url` TEXT, `image_edit_processed_image_path` TEXT, `visible_view_flow_image_edit_effects_image` INTEGER NOT NULL, `has_beauty_task` INTEGER NOT NULL, `session_state_json` TEXT)");
                // Room keeps the schema's identity hash in this one-row table. On later opens it
                // compares the stored value with the first hash passed to RoomOpenHelper to detect
                // a schema that differs from this code.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, overwriting the hash
                // whenever tables are recreated.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe0b8273c8d29a69d304967c6f258a18')");
            }

            // Called on the destructive path: dropping all seven tables lets createAllTables run
            // next on an empty file. Any table missing from this list would survive with its old
            // shape and then fail validation.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `DBBeautyEntity`");
                db.execSQL("DROP TABLE IF EXISTS `DBStyleEntity`");
                db.execSQL("DROP TABLE IF EXISTS `DBFilterEntity`");
                db.execSQL("DROP TABLE IF EXISTS `DBMakeUpEntity`");
                db.execSQL("DROP TABLE IF EXISTS `DBTimeStamp`");
                db.execSQL("DROP TABLE IF EXISTS `dbconversationsession`");
                db.execSQL("DROP TABLE IF EXISTS `dbconversationmessage`");
                // mCallbacks holds the callbacks registered on the Room builder. None are added in
                // getInstance, so the list can be null or empty, and each loop guards for that.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Runs only when the database file is first created, after createAllTables, so
            // registered callbacks can seed data into tables that already exist.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            // Runs on every open, after any create or migration, so it is the one place every
            // connection passes through.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker initialised before user
                // callbacks run. A callback that queries or writes through Room then finds the
                // tracker ready to record table changes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Removes Room's full-text-search sync triggers before migration statements run, so
            // they cannot fire against tables being altered. Room recreates what it needs after
            // opening.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Left empty: no table here needs triggers or extra setup after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Room calls this to check an existing or migrated file against the schema this code
            // expects. A false result makes opening fail with the message built below, which shows
            // both the expected and the found table layouts.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The map's capacity equals the 14 columns put into it. The columns list the same
                // names as the CREATE statement for DBBeautyEntity.
                final HashMap<String, TableInfo.Column> _columnsDBBeautyEntity = new HashMap<String, TableInfo.Column>(14);
                // The Column arguments are name, SQLite type, whether NOT NULL, position in the
                // primary key (1 for the key, 0 for any other column), default value and origin.
                // For example, id is TEXT, NOT NULL and the sole key column.
                _columnsDBBeautyEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsDBBeautyEntity.put("is_3d_plastic", new TableInfo.Column("is_3d_plastic", "INTEGER", true, 0, null, 1));
                _columnsDBBeautyEntity.put("beauty_asset_path", new TableInfo.Column("beauty_asset_path", "TEXT", false, 0, null, 1));
                _columnsDBBeautyEntity.put("beauty_mode_param", new TableInfo.Column("beauty_mode_param", "INTEGER", false, 0, null, 1));
                _columnsDBBeautyEntity.put("beauty_mode_value", new TableInfo.Column("beauty_mode_value", "INTEGER", false, 0, null, 1));
                _columnsDBBeautyEntity.put("current_use", new TableInfo.Column("current_use", "INTEGER", true, 0, null, 1));
                _columnsDBBeautyEntity.put("smooth_body_strength", new TableInfo.Column("smooth_body_strength", "REAL", true, 0, null, 1));
                _columnsDBBeautyEntity.put("strength", new TableInfo.Column("strength", "REAL", true, 0, null, 1));
                _columnsDBBeautyEntity.put("skip_set_when_restart", new TableInfo.Column("skip_set_when_restart", "INTEGER", true, 0, null, 1));
                _columnsDBBeautyEntity.put("beauty_type", new TableInfo.Column("beauty_type", "INTEGER", true, 0, null, 1));
                _columnsDBBeautyEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsDBBeautyEntity.put("need_set_mode", new TableInfo.Column("need_set_mode", "INTEGER", true, 0, null, 1));
                _columnsDBBeautyEntity.put("smooth_mode", new TableInfo.Column("smooth_mode", "INTEGER", true, 0, null, 1));
                _columnsDBBeautyEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDBBeautyEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDBBeautyEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDBBeautyEntity = new TableInfo("DBBeautyEntity", _columnsDBBeautyEntity, _foreignKeysDBBeautyEntity, _indicesDBBeautyEntity);
                final TableInfo _existingDBBeautyEntity = TableInfo.read(db, "DBBeautyEntity");
                // TableInfo.read loads the table's real layout from the file, and equality
                // compares columns, foreign keys and indices. A column added to the entity but not
                // to the file, or a nullability difference, fails here.
                if (!_infoDBBeautyEntity.equals(_existingDBBeautyEntity)) {
                    // Validation stops at the first mismatched table, so only that table's
                    // differences appear in the message even if later tables also differ.
                    return new RoomOpenHelper.ValidationResult(false, "DBBeautyEntity(com.garreza.st.db.entity.DBBeautyEntity).\n"
                            + " Expected:\n" + _infoDBBeautyEntity + "\n"
                            + " Found:\n" + _existingDBBeautyEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsDBStyleEntity = new HashMap<String, TableInfo.Column>(5);
                _columnsDBStyleEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsDBStyleEntity.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsDBStyleEntity.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                _columnsDBStyleEntity.put("filterStrength", new TableInfo.Column("filterStrength", "REAL", true, 0, null, 1));
                _columnsDBStyleEntity.put("makeupStrength", new TableInfo.Column("makeupStrength", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDBStyleEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDBStyleEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDBStyleEntity = new TableInfo("DBStyleEntity", _columnsDBStyleEntity, _foreignKeysDBStyleEntity, _indicesDBStyleEntity);
                final TableInfo _existingDBStyleEntity = TableInfo.read(db, "DBStyleEntity");
                if (!_infoDBStyleEntity.equals(_existingDBStyleEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBStyleEntity(com.garreza.st.db.entity.DBStyleEntity).\n"
                            + " Expected:\n" + _infoDBStyleEntity + "\n"
                            + " Found:\n" + _existingDBStyleEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsDBFilterEntity = new HashMap<String, TableInfo.Column>(4);
                _columnsDBFilterEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsDBFilterEntity.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                _columnsDBFilterEntity.put("filterPath", new TableInfo.Column("filterPath", "TEXT", false, 0, null, 1));
                _columnsDBFilterEntity.put("filterStrength", new TableInfo.Column("filterStrength", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDBFilterEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDBFilterEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDBFilterEntity = new TableInfo("DBFilterEntity", _columnsDBFilterEntity, _foreignKeysDBFilterEntity, _indicesDBFilterEntity);
                final TableInfo _existingDBFilterEntity = TableInfo.read(db, "DBFilterEntity");
                if (!_infoDBFilterEntity.equals(_existingDBFilterEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBFilterEntity(com.garreza.st.db.entity.DBFilterEntity).\n"
                            + " Expected:\n" + _infoDBFilterEntity + "\n"
                            + " Found:\n" + _existingDBFilterEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsDBMakeUpEntity = new HashMap<String, TableInfo.Column>(4);
                _columnsDBMakeUpEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsDBMakeUpEntity.put("makeupName", new TableInfo.Column("makeupName", "TEXT", false, 0, null, 1));
                _columnsDBMakeUpEntity.put("makeupPath", new TableInfo.Column("makeupPath", "TEXT", false, 0, null, 1));
                _columnsDBMakeUpEntity.put("makeupStrength", new TableInfo.Column("makeupStrength", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDBMakeUpEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDBMakeUpEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDBMakeUpEntity = new TableInfo("DBMakeUpEntity", _columnsDBMakeUpEntity, _foreignKeysDBMakeUpEntity, _indicesDBMakeUpEntity);
                final TableInfo _existingDBMakeUpEntity = TableInfo.read(db, "DBMakeUpEntity");
                if (!_infoDBMakeUpEntity.equals(_existingDBMakeUpEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBMakeUpEntity(com.garreza.st.db.entity.DBMakeUpEntity).\n"
                            + " Expected:\n" + _infoDBMakeUpEntity + "\n"
                            + " Found:\n" + _existingDBMakeUpEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsDBTimeStamp = new HashMap<String, TableInfo.Column>(5);
                _columnsDBTimeStamp.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsDBTimeStamp.put("timeStampMakeup", new TableInfo.Column("timeStampMakeup", "INTEGER", true, 0, null, 1));
                _columnsDBTimeStamp.put("timeStampFilter", new TableInfo.Column("timeStampFilter", "INTEGER", true, 0, null, 1));
                _columnsDBTimeStamp.put("timeStampStyle", new TableInfo.Column("timeStampStyle", "INTEGER", true, 0, null, 1));
                _columnsDBTimeStamp.put("timeStampBaseBeauty", new TableInfo.Column("timeStampBaseBeauty", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDBTimeStamp = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDBTimeStamp = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDBTimeStamp = new TableInfo("DBTimeStamp", _columnsDBTimeStamp, _foreignKeysDBTimeStamp, _indicesDBTimeStamp);
                final TableInfo _existingDBTimeStamp = TableInfo.read(db, "DBTimeStamp");
                if (!_infoDBTimeStamp.equals(_existingDBTimeStamp)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBTimeStamp(com.garreza.st.db.entity.DBTimeStamp).\n"
                            + " Expected:\n" + _infoDBTimeStamp + "\n"
                            + " Found:\n" + _existingDBTimeStamp);
                }
                // The key column here is session_id, not id, so its primary-key position is 1
                // while every other column has 0.
                final HashMap<String, TableInfo.Column> _columnsDbconversationsession = new HashMap<String, TableInfo.Column>(7);
                _columnsDbconversationsession.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 1, null, 1));
                _columnsDbconversationsession.put("pressedStatus", new TableInfo.Column("pressedStatus", "INTEGER", true, 0, null, 1));
                _columnsDbconversationsession.put("first_question", new TableInfo.Column("first_question", "TEXT", false, 0, null, 1));
                _columnsDbconversationsession.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                _columnsDbconversationsession.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
                _columnsDbconversationsession.put("message_count", new TableInfo.Column("message_count", "INTEGER", true, 0, null, 1));
                _columnsDbconversationsession.put("first_question_image_url", new TableInfo.Column("first_question_image_url", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDbconversationsession = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDbconversationsession = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDbconversationsession = new TableInfo("dbconversationsession", _columnsDbconversationsession, _foreignKeysDbconversationsession, _indicesDbconversationsession);
                final TableInfo _existingDbconversationsession = TableInfo.read(db, "dbconversationsession");
                if (!_infoDbconversationsession.equals(_existingDbconversationsession)) {
                    return new RoomOpenHelper.ValidationResult(false, "dbconversationsession(com.garreza.st.db.entity.DBConversationSession).\n"
                            + " Expected:\n" + _infoDbconversationsession + "\n"
                            + " Found:\n" + _existingDbconversationsession);
                }
                // 32 columns are checked for messages. Only id is part of the primary key;
                // AUTOINCREMENT is not recorded in the column info, so it is not part of this
                // comparison.
                final HashMap<String, TableInfo.Column> _columnsDbconversationmessage = new HashMap<String, TableInfo.Column>(32);
                _columnsDbconversationmessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsDbconversationmessage.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0, null, 1));
                _columnsDbconversationmessage.put("from_gallery", new TableInfo.Column("from_gallery", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("message_type", new TableInfo.Column("message_type", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("params_show", new TableInfo.Column("params_show", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("rawResponseJson", new TableInfo.Column("rawResponseJson", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("raw_params_json", new TableInfo.Column("raw_params_json", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("response", new TableInfo.Column("response", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("suggestion", new TableInfo.Column("suggestion", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("original_image_path", new TableInfo.Column("original_image_path", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("original_texture_rgba_image_path", new TableInfo.Column("original_texture_rgba_image_path", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("processed_image_path", new TableInfo.Column("processed_image_path", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("original_image_width", new TableInfo.Column("original_image_width", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("original_image_height", new TableInfo.Column("original_image_height", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("shorts", new TableInfo.Column("shorts", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("visible_view_flow_end", new TableInfo.Column("visible_view_flow_end", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("visible_view_flow_suggestion_title", new TableInfo.Column("visible_view_flow_suggestion_title", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("visible_view_flow_effects_image", new TableInfo.Column("visible_view_flow_effects_image", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("visible_view_flow_summary", new TableInfo.Column("visible_view_flow_summary", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("visible_view_flow_stop_generate", new TableInfo.Column("visible_view_flow_stop_generate", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("visible_view_flow_retry", new TableInfo.Column("visible_view_flow_retry", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("image_edit_prompt", new TableInfo.Column("image_edit_prompt", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("visible_view_flow_image_edit_summary", new TableInfo.Column("visible_view_flow_image_edit_summary", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("image_edit_processed_image_url", new TableInfo.Column("image_edit_processed_image_url", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("image_edit_processed_image_path", new TableInfo.Column("image_edit_processed_image_path", "TEXT", false, 0, null, 1));
                _columnsDbconversationmessage.put("visible_view_flow_image_edit_effects_image", new TableInfo.Column("visible_view_flow_image_edit_effects_image", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("has_beauty_task", new TableInfo.Column("has_beauty_task", "INTEGER", true, 0, null, 1));
                _columnsDbconversationmessage.put("session_state_json", new TableInfo.Column("session_state_json", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDbconversationmessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDbconversationmessage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDbconversationmessage = new TableInfo("dbconversationmessage", _columnsDbconversationmessage, _foreignKeysDbconversationmessage, _indicesDbconversationmessage);
                final TableInfo _existingDbconversationmessage = TableInfo.read(db, "dbconversationmessage");
                if (!_infoDbconversationmessage.equals(_existingDbconversationmessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "dbconversationmessage(com.garreza.st.db.entity.DBConversationMessage).\n"
                            + " Expected:\n" + _infoDbconversationmessage + "\n"
                            + " Found:\n" + _existingDbconversationmessage);
                }
                // Reached only when all seven tables matched. A null message is used because there
                // is nothing to report.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "fe0b8273c8d29a69d304967c6f258a18", "af3215ff3a7e564340b1c52e83bda1d6");
        // The helper gets the context and file name from Room's configuration (my_db, set in
        // getInstance) and the delegate above as its callback, so opening the file triggers the
        // create, migrate and validate logic.
        final SupportSQLiteOpenHelper.Configuration _sqLiteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(sqLiteOpenHelperCallback).build();
        // The factory comes from the builder's configuration, so this class does not choose the
        // SQLite implementation.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqLiteConfig);
        return _helper;
    }

    /**
     * Observers, such as query results that refresh when data changes, are notified by table name.
     * Only the seven names listed can trigger a refresh.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no full-text-search shadow tables and no
        // views that would need to map onto base tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DBBeautyEntity", "DBStyleEntity", "DBFilterEntity", "DBMakeUpEntity", "DBTimeStamp", "dbconversationsession", "dbconversationmessage");
    }

    /**
     * Deletes every row in all seven tables while keeping the tables themselves. Room's base class
     * rejects this on the main thread, because the deletes and VACUUM block.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // All seven deletes share one transaction, so a failure part way rolls back every delete
        // and no table is left half cleared.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `DBBeautyEntity`");
            _db.execSQL("DELETE FROM `DBStyleEntity`");
            _db.execSQL("DELETE FROM `DBFilterEntity`");
            _db.execSQL("DELETE FROM `DBMakeUpEntity`");
            _db.execSQL("DELETE FROM `DBTimeStamp`");
            _db.execSQL("DELETE FROM `dbconversationsession`");
            _db.execSQL("DELETE FROM `dbconversationmessage`");
            // Marking the transaction successful is what makes endTransaction commit. If any
            // execSQL above throws, this is skipped and the deletes are rolled back.
            super.setTransactionSuccessful();
        } finally {
            // Runs even after a failure, so the transaction is always closed before the cleanup
            // below.
            super.endTransaction();
            // A full write-ahead-log checkpoint copies committed changes into the main file. The
            // query's cursor is closed at once because only the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller wrapped this call in an
            // outer transaction, space is not reclaimed, but the deletes still happen.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the converter classes its implementation requires. Room checks
     * these against the converters given to the builder and fails at startup when one is missing.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(EffectsDao.class, EffectsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ConversationDao.class, ConversationDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Returns an empty set: the schema declares no automatic migrations that need a spec object.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * No automatic migrations exist, so nothing bridges schema versions and an older file follows
     * the destructive fallback configured in getInstance.
     */
    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    /**
     * Double-checked lazy creation. The common case reads the volatile field without locking, and
     * only the first callers contend for the lock.
     */
    @Override
    public EffectsDao beautyDao() {
        if (_effectsDao != null) {
            return _effectsDao;
        } else {
            // The lock is this database instance, so the DAO getters wait on each other only
            // during first creation. The re-check inside prevents a second EffectsDao_Impl when
            // two threads miss the cache at once.
            synchronized (this) {
                if (_effectsDao == null) {
                    _effectsDao = new EffectsDao_Impl(this);
                }
                return _effectsDao;
            }
        }
    }

    /**
     * Same scheme as beautyDao: one ConversationDao_Impl per database instance, created on first
     * request and reused after.
     */
    @Override
    public ConversationDao conversationDao() {
        if (_conversationDao != null) {
            return _conversationDao;
        } else {
            synchronized (this) {
                if (_conversationDao == null) {
                    _conversationDao = new ConversationDao_Impl(this);
                }
                return _conversationDao;
            }
        }
    }
}
