/*
 * Plain mutable record for a saved makeup entry with a name, file path and strength. The id starts
 * as an empty string and the other fields start unset.
 */
package com.garreza.st.db.entity;

public class DBMakeUpEntity {
    public String id = "";

    // 美妆名称
    public String makeupName;

    // 美妆文件路径
    public String makeupPath;

    // 美妆强度
    public float makeupStrength;

    @Override
    public String toString() {
        // A null makeupName or makeupPath prints as "null".
        return "DBMakeUpEntity{" +
                "id='" + id + '\'' +
                ", makeupName='" + makeupName + '\'' +
                ", makeupPath='" + makeupPath + '\'' +
                ", makeupStrength=" + makeupStrength +
                '}';
    }
}
