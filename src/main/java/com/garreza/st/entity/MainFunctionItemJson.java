package com.garreza.st.entity;

/**
 * Raw JSON form of MainFunctionItem; actionType and badgeType are strings until parsed, for
 * example by BadgeType.from.
 */
public class MainFunctionItemJson {
    public String titleResName;
    public String iconResName;
    public String backgroundResName;
    public String highlightSubUid;
    public String actionType;

    /**
     * 标签类型（可选字段）
     * 可选值：
     * - "hot": 热门标签
     * - "new": 新功能标签
     * - 空或不填: 不显示徽章
     */
    public String badgeType;
}
