/*
 * Plain mutable record for a saved style that pairs one path with a filter strength and a makeup
 * strength. The id starts as an empty string.
 */
package com.garreza.st.db.entity;

public class DBStyleEntity {
    public String id = "";

    public String uid;

    // 美妆文件路径
    public String path;

    // 滤镜强度
    public float filterStrength;

    // 美妆强度
    public float makeupStrength;

    @Override
    public String toString() {
        // Leaves out uid, so two styles from different users can print identically.
        return "DBStyleEntity{" +
                "id='" + id + '\'' +
                ", path='" + path + '\'' +
                ", filterStrength=" + filterStrength +
                ", makeupStrength=" + makeupStrength +
                '}';
    }
}
