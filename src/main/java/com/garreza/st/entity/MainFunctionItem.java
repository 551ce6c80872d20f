/*
 * Immutable description of one main-screen function entry. It holds resource names for the title,
 * icon and background, an optional sub-item uid to highlight, the ActionType to run and an
 * optional BadgeType. BadgeType.from turns a config string into a badge without regard to case.
 */
package com.garreza.st.entity;

public class MainFunctionItem {
    public enum ActionType {
        CAMERA_CATEGORY,  // 表示打开整个 category
        SKIN_TEXTURE,     // 皮肤质感
        TRY_ON,
        IS_ME,            // 找自己功能
        OPEN_ALL
    }

    /**
     * 徽章类型枚举
     */
    public enum BadgeType {
        HOT,   // 热门标签
        NEW;   // 新功能标签

        /**
         * 从字符串解析 BadgeType，不区分大小写
         * 
         * @param value 字符串值（如 "HOT", "hot", "NEW", "new"）
         * @return 对应的 BadgeType，如果解析失败返回 null
         */
        public static BadgeType from(String value) {
            // Null or empty input means no badge, so the method returns null instead of throwing.
            if (value == null || value.isEmpty()) {
                return null;
            }
            try {
                // Upper-cases before the lookup, for example "Hot" becomes HOT and "new" becomes
                // NEW.
                return BadgeType.valueOf(value.toUpperCase());
            } catch (IllegalArgumentException e) {
                // An unknown value such as "top" makes valueOf throw; it is caught here and mapped
                // to null, the same as no badge.
                return null;
            }
        }
    }

    public final String titleResName;
    public final String iconResName;
    public final String backgroundResName;
    public final String highlightSubUid;
    public final ActionType actionType;
    /**
     * May be null when the entry has no badge.
     */
    public final BadgeType badgeType;  // 可选的徽章类型

    public MainFunctionItem(
        String titleResName,
        String iconResName,
        String backgroundResName,
        String highlightSubUid,
        ActionType actionType,
        BadgeType badgeType
    ) {
        this.titleResName = titleResName;
        this.iconResName = iconResName;
        this.backgroundResName = backgroundResName;
        this.highlightSubUid = highlightSubUid;
        this.actionType = actionType;
        this.badgeType = badgeType;
    }
}
