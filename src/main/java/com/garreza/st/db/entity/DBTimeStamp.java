/*
 * Holds the last update times for makeup, filter, style and base beauty data in one record under
 * the fixed id "timestamp". The no-argument constructor starts all four at zero, the four-argument
 * one takes them in makeup, filter, style, base beauty order, and the getters and setters read or
 * replace each value independently.
 */
package com.garreza.st.db.entity;

/**
 * 美妆数据对应的时间戳
 */
public class DBTimeStamp {
    /**
     * Every instance starts with this same key, so all four update times live together in a single
     * record.
     */
    public String id = "timestamp";

    public long timeStampMakeup;  // 美妆更新的时间戳
    public long timeStampFilter;  // 滤镜更新的时间戳
    public long timeStampStyle;  // 风格更新的时间戳
    public long timeStampBaseBeauty; // 基础美颜更新的时间戳

    /**
     * Long fields already default to 0, so these assignments only make the zero start state
     * explicit.
     */
    public DBTimeStamp() {
        timeStampMakeup= 0L;
        timeStampFilter= 0L;
        timeStampStyle= 0L;
        timeStampBaseBeauty= 0L;
    }

    // 构造
    public DBTimeStamp(long timeStampMakeup, long timeStampFilter, long timeStampStyle, long timeStampBaseBeauty) {
        // Stores values as given with no checks, so zero or negative times pass through unchanged.
        this.timeStampMakeup = timeStampMakeup;
        this.timeStampFilter = timeStampFilter;
        this.timeStampStyle = timeStampStyle;
        this.timeStampBaseBeauty = timeStampBaseBeauty;
    }

    // Getters & setters
    public long getTimeStampBaseBeauty() {
        return timeStampBaseBeauty;
    }

    public long getTimeStampFilter() {
        return timeStampFilter;
    }

    public long getTimeStampMakeup() {
        return timeStampMakeup;
    }

    public long getTimeStampStyle() {
        return timeStampStyle;
    }

    public void setTimeStampBaseBeauty(long timeStampBaseBeauty) {
        this.timeStampBaseBeauty = timeStampBaseBeauty;
    }

    public void setTimeStampFilter(long timeStampFilter) {
        this.timeStampFilter = timeStampFilter;
    }

    public void setTimeStampMakeup(long timeStampMakeup) {
        this.timeStampMakeup = timeStampMakeup;
    }

    public void setTimeStampStyle(long timeStampStyle) {
        this.timeStampStyle = timeStampStyle;
    }

    // toString
    @Override
    public String toString() {
        // Prints all four times next to the id, which is the full state of the record.
        return "DBTimeStamp{" +
                "id='" + id + '\'' +
                ", timeStampMakeup=" + timeStampMakeup +
                ", timeStampFilter=" + timeStampFilter +
                ", timeStampStyle=" + timeStampStyle +
                ", timeStampBaseBeauty=" + timeStampBaseBeauty +
                '}';
    }
}
