package com.garreza.st.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garreza.st.db.entity.DBBeautyEntity;
import com.garreza.st.db.entity.DBFilterEntity;
import com.garreza.st.db.entity.DBMakeUpEntity;
import com.garreza.st.db.entity.DBStyleEntity;
import com.garreza.st.db.entity.DBTimeStamp;

import java.util.List;

/**
 * The beauty panel's saved effects: basic beauty items, filter, makeup, style and their change
 * times. Every insert replaces the row with the same id.
 */
@Dao
public interface EffectsDao {
    // 基础美颜
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBeauty(DBBeautyEntity entity);

    /** Null when no row has the id. */
    @Query("SELECT * FROM DBBeautyEntity WHERE id = :id")
    DBBeautyEntity getBeauty(String id);

    @Query("SELECT * FROM DBBeautyEntity")
    List<DBBeautyEntity> getAllBeauty();

    @Query("DELETE FROM DBBeautyEntity")
    void deleteAllBeauty();

    // 滤镜
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFilter(DBFilterEntity entity);

    @Query("SELECT * FROM DBFilterEntity")
    List<DBFilterEntity> getAllFilters();

    @Query("DELETE FROM DBFilterEntity")
    void deleteAllFilters();

    // 美妆
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMakeup(DBMakeUpEntity entity);

    @Query("SELECT * FROM DBMakeUpEntity")
    List<DBMakeUpEntity> getAllMakeups();

    @Query("DELETE FROM DBMakeUpEntity WHERE id = :id")
    void deleteMakeup(String id);

    // 风格
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertStyle(DBStyleEntity entity);

    @Query("SELECT * FROM DBStyleEntity")
    List<DBStyleEntity> getAllStyles();

    @Query("DELETE FROM DBStyleEntity")
    void deleteAllStyles();

    // 时间戳
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTimeStamp(DBTimeStamp timeStamp);

    /** Null until the first change has been stored. */
    @Query("SELECT * FROM DBTimeStamp WHERE id = 'timestamp'")
    DBTimeStamp getTimeStamp();
}
