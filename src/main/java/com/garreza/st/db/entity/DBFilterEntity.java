/*
 * Plain mutable record for a user's saved filter: a file path and a strength. The id starts as an
 * empty string and the other fields start unset.
 */
package com.garreza.st.db.entity;

public class DBFilterEntity {
    public String id = "";

    // 用户ID
    public String uid;

    // 滤镜文件路径
    public String filterPath;

    // 滤镜强度
    public float filterStrength;

    @Override
    public String toString() {
        // A null uid or filterPath prints as "null".
        return "DBFilterEntity{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", filterPath='" + filterPath + '\'' +
                ", filterStrength=" + filterStrength +
                '}';
    }
}
