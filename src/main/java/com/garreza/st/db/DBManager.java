/*
 * Each write builds its entity on the caller's thread and then queues the DAO call, together with
 * a timestamp update, on one shared daemon thread. Each read submits to the same thread and blocks
 * until it finishes, so it sees every write queued before it. Filter and style are each kept as a
 * single row under a fixed id, makeup as one row per id, and basic beauty as one row per item uid.
 * The timestamp row is read, changed for one kind and written back inside one queued task, so
 * changes to two kinds never overwrite each other's times. Preset and sticker bypass the queue.
 */
package com.garreza.st.db;

import com.garreza.st.db.entity.DBBeautyEntity;
import com.garreza.st.db.entity.DBFilterEntity;
import com.garreza.st.db.entity.DBMakeUpEntity;
import com.garreza.st.db.entity.DBStyleEntity;
import com.garreza.st.db.entity.DBTimeStamp;
import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.utils.ContextHolder;
import com.garreza.st.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Saves and reads back the beauty panel's choices: basic beauty items, makeup per type, the chosen
 * filter and style (one each) and when each kind last changed, in AppDatabase; the chosen preset
 * and sticker in the module's preferences.
 *
 * Room refuses the main thread, and the panel calls from it, so every database call runs on one
 * worker thread: writes are queued in call order, reads wait for their result (after the writes
 * queued before them).
 */
public class DBManager {

    /**
     * Static and single-threaded, so every DBManager instance shares this queue and call order
     * holds across instances; the thread is a daemon so it does not hold up exit.
     */
    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "st-beauty-db");
        t.setDaemon(true);
        return t;
    });

    /**
     * Fixed primary keys: inserting a filter or a style always replaces the one stored row, which
     * is why only one of each is kept.
     */
    private static final String FILTER_ID = "filter";
    private static final String STYLE_ID = "style";
    private static final String KEY_PRESET = "beauty_preset_selection_uid";
    private static final String KEY_STICKER = "current_sticker_path";

    /**
     * Selectors for touch; any value other than 0, 1 or 2 updates the style time.
     */
    private static final int KIND_BEAUTY = 0;
    private static final int KIND_FILTER = 1;
    private static final int KIND_MAKEUP = 2;
    private static final int KIND_STYLE = 3;

    /**
     * Fetched inside each task, so the lookup runs on the worker thread.
     */
    private EffectsDao dao() {
        return AppDatabase.getInstance(ContextHolder.getContext()).beautyDao();
    }

    private void write(Runnable task) {
        DB_EXECUTOR.execute(task);
    }

    /**
     * Blocks the caller until the worker has run the task, and the queue runs tasks in order, so
     * writes queued earlier finish first. A task's exception is rethrown as IllegalStateException
     * with its cause. An interrupt restores the thread's interrupt flag before failing.
     */
    private <T> T read(java.util.concurrent.Callable<T> task) {
        Future<T> future = DB_EXECUTOR.submit(task);
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    // Runs on the worker: the change time of one kind is set to now, the others are kept.
    private void touch(EffectsDao dao, int kind) {
        // With no row yet, a new DBTimeStamp is filled in, and the insert below creates the row.
        DBTimeStamp stamp = dao.getTimeStamp();
        if (stamp == null) {
            stamp = new DBTimeStamp();
        }
        long now = System.currentTimeMillis();
        switch (kind) {
            case KIND_BEAUTY:
                stamp.setTimeStampBaseBeauty(now);
                break;
            case KIND_FILTER:
                stamp.setTimeStampFilter(now);
                break;
            case KIND_MAKEUP:
                stamp.setTimeStampMakeup(now);
                break;
            // Reached by KIND_STYLE, and also by any unknown kind.
            default:
                stamp.setTimeStampStyle(now);
                break;
        }
        dao.insertTimeStamp(stamp);
    }

    // region 基础美颜

    public void insertBaseBeauty(BeautyItemEntity item) {
        // An item without a uid is dropped silently, since uid is the row's key.
        if (item == null || item.uid == null) {
            return;
        }
        final DBBeautyEntity entity = new DBBeautyEntity();
        entity.id = item.uid;
        entity.name = item.getText();
        entity.beauty_type = item.beauty_type;
        entity.is_3d_plastic = item.is_3d_plastic;
        entity.beauty_asset_path = item.beauty_asset_path;
        entity.beauty_mode_param = item.beauty_mode_param;
        entity.beauty_mode_value = item.beauty_mode_value;
        // need_set_mode is derived: it is true exactly when beauty_mode_param is non-null.
        entity.need_set_mode = item.beauty_mode_param != null;
        entity.current_use = item.current_use;
        entity.strength = item.getProgress();
        entity.skip_set_when_restart = item.skip_set_when_restart;
        // The same time goes into the row and back into the caller's item, so the item matches
        // what will be stored even before the queued write runs.
        entity.timestamp = System.currentTimeMillis();
        item.timestamp = entity.timestamp;
        // The entity is fully built before it is queued, so later changes to item do not reach
        // this write.
        write(() -> {
            EffectsDao dao = dao();
            dao.insertBeauty(entity);
            touch(dao, KIND_BEAUTY);
        });
    }

    /** The stored row of this item (by uid), or null. */
    public DBBeautyEntity queryBaseBeauty(BeautyItemEntity item) {
        if (item == null || item.uid == null) {
            return null;
        }
        final String id = item.uid;
        // The uid is copied to a final local, so the worker uses the value read now.
        return read(() -> dao().getBeauty(id));
    }

    /** Every stored item, rebuilt as panel items with their stored strength and flags. */
    public ArrayList<BeautyItemEntity> queryBaseBeauty() {
        List<DBBeautyEntity> rows = read(() -> dao().getAllBeauty());
        ArrayList<BeautyItemEntity> items = new ArrayList<>();
        // An empty table gives an empty list; the order is whatever the query returns.
        for (DBBeautyEntity row : rows) {
            BeautyItemEntity item = new BeautyItemEntity(row.name, 0, 0);
            item.uid = row.id;
            item.beauty_type = row.beauty_type;
            item.is_3d_plastic = row.is_3d_plastic;
            item.beauty_asset_path = row.beauty_asset_path;
            item.beauty_mode_param = row.beauty_mode_param;
            item.beauty_mode_value = row.beauty_mode_value;
            item.current_use = row.current_use;
            // Strength is restored through setProgress, mirroring the getProgress value that
            // insertBaseBeauty stored.
            item.setProgress(row.strength);
            item.skip_set_when_restart = row.skip_set_when_restart;
            item.timestamp = row.timestamp;
            items.add(item);
        }
        return items;
    }

    public void deleteAllBaseBeauty() {
        // Unlike the other deletes, this one leaves the beauty time unchanged.
        write(() -> dao().deleteAllBeauty());
    }

    // endregion

    // region 滤镜

    public void insertFilter(String uid, String path, float strength) {
        final DBFilterEntity entity = new DBFilterEntity();
        entity.id = FILTER_ID;
        entity.uid = uid;
        entity.filterPath = path;
        entity.filterStrength = strength;
        write(() -> {
            EffectsDao dao = dao();
            dao.insertFilter(entity);
            touch(dao, KIND_FILTER);
        });
    }

    /**
     * Rewrites every stored filter row with the new strength; when no filter is stored, only the
     * filter time changes.
     */
    public void updateFilterStrength(float strength) {
        write(() -> {
            EffectsDao dao = dao();
            for (DBFilterEntity entity : dao.getAllFilters()) {
                entity.filterStrength = strength;
                dao.insertFilter(entity);
            }
            touch(dao, KIND_FILTER);
        });
    }

    /** The chosen filter, or null when none is chosen. */
    public DBFilterEntity queryFilter() {
        List<DBFilterEntity> rows = read(() -> dao().getAllFilters());
        // Rows written through insertFilter share one id, so at most one exists and the first is
        // the chosen one.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Stored strength by filter path. */
    public Map<String, Float> queryAllFilterStrengths() {
        Map<String, Float> strengths = new HashMap<>();
        // Rows without a path are skipped, so when every row comes from insertFilter the map has
        // at most one entry.
        for (DBFilterEntity entity : read(() -> dao().getAllFilters())) {
            if (entity.filterPath != null) {
                strengths.put(entity.filterPath, entity.filterStrength);
            }
        }
        return strengths;
    }

    public void deleteAllFilter() {
        write(() -> {
            EffectsDao dao = dao();
            dao.deleteAllFilters();
            touch(dao, KIND_FILTER);
        });
    }

    // endregion

    // region 美妆

    /** One makeup per type: id is the makeup type as text. */
    public void insertMakeup(String id, String name, String path, float strength) {
        final DBMakeUpEntity entity = new DBMakeUpEntity();
        entity.id = id;
        entity.makeupName = name;
        entity.makeupPath = path;
        entity.makeupStrength = strength;
        write(() -> {
            EffectsDao dao = dao();
            dao.insertMakeup(entity);
            touch(dao, KIND_MAKEUP);
        });
    }

    /** Changes the strength of the stored makeup of this type; nothing happens when none is stored. */
    public void updateMakeup(String id, float strength) {
        write(() -> {
            EffectsDao dao = dao();
            for (DBMakeUpEntity entity : dao.getAllMakeups()) {
                // Matches ids in Java after loading every row; the time is touched only on a
                // match, so an unknown id changes nothing.
                if (entity.id != null && entity.id.equals(id)) {
                    entity.makeupStrength = strength;
                    dao.insertMakeup(entity);
                    touch(dao, KIND_MAKEUP);
                }
            }
        });
    }

    public void deleteMakeup(String id) {
        write(() -> {
            EffectsDao dao = dao();
            // EffectsDao_Impl returns at once for a null id, but the makeup time is updated
            // anyway.
            dao.deleteMakeup(id);
            touch(dao, KIND_MAKEUP);
        });
    }

    public List<DBMakeUpEntity> queryMakeup() {
        return read(() -> dao().getAllMakeups());
    }

    // endregion

    // region 风格

    public void insertStyle(String uid, String path, float filterStrength, float makeupStrength) {
        final DBStyleEntity entity = new DBStyleEntity();
        // The fixed id makes this insert replace the previous style row.
        entity.id = STYLE_ID;
        entity.uid = uid;
        entity.path = path;
        entity.filterStrength = filterStrength;
        entity.makeupStrength = makeupStrength;
        write(() -> {
            EffectsDao dao = dao();
            dao.insertStyle(entity);
            touch(dao, KIND_STYLE);
        });
    }

    /**
     * Sets the makeup strength on every style row and leaves each row's filter strength as it is.
     */
    public void updateStyleStrengthMakeup(float strength) {
        write(() -> {
            EffectsDao dao = dao();
            for (DBStyleEntity entity : dao.getAllStyles()) {
                entity.makeupStrength = strength;
                dao.insertStyle(entity);
            }
            touch(dao, KIND_STYLE);
        });
    }

    /**
     * Sets the filter strength on every style row and leaves each row's makeup strength as it is.
     */
    public void updateStyleStrengthFilter(float strength) {
        write(() -> {
            EffectsDao dao = dao();
            for (DBStyleEntity entity : dao.getAllStyles()) {
                entity.filterStrength = strength;
                dao.insertStyle(entity);
            }
            touch(dao, KIND_STYLE);
        });
    }

    /** The chosen style, or null when none is chosen. */
    public DBStyleEntity queryStyle() {
        List<DBStyleEntity> rows = read(() -> dao().getAllStyles());
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<DBStyleEntity> queryAllStyles() {
        return read(() -> dao().getAllStyles());
    }

    public void deleteAllStyle() {
        write(() -> {
            EffectsDao dao = dao();
            dao.deleteAllStyles();
            touch(dao, KIND_STYLE);
        });
    }

    // endregion

    /** Never null: all times are 0 until something has been stored. */
    public DBTimeStamp queryTimeStamp() {
        DBTimeStamp stamp = read(() -> dao().getTimeStamp());
        // The fallback is not saved; the first touch creates the stored row.
        return stamp != null ? stamp : new DBTimeStamp();
    }

    // region 预设与贴纸（偏好设置）

    public void saveBeautyPresetSelection(String uid) {
        // Preferences, not Room: these calls run on the caller's thread and are not ordered with
        // the queued writes.
        SpUtils.setParam(KEY_PRESET, uid);
    }

    public String queryBeautyPresetSelectionUid() {
        // The cast to String matches what saveBeautyPresetSelection stores.
        return (String) SpUtils.getParam(KEY_PRESET, null);
    }

    public void clearBeautyPresetSelection() {
        SpUtils.setParam(KEY_PRESET, null);
    }

    public void saveSticker(String path) {
        SpUtils.setParam(KEY_STICKER, path);
    }

    public String queryStickerPath() {
        // The cast to String matches what saveSticker stores.
        return (String) SpUtils.getParam(KEY_STICKER, null);
    }

    public void clearSticker() {
        SpUtils.setParam(KEY_STICKER, null);
    }

    // endregion
}
