/*
 * Holds a gift tab's category id, name and shelf time. The values are set only through the
 * constructors, since there are no setters.
 */
package com.alsania.show.bean;

public class GiftTabBean {

    private int categoryId;

    private long shelfDateline;

    private String tabName;

    public GiftTabBean(int categoryId, String tabName, long shelfDateline) {
        super();
        this.categoryId = categoryId;
        this.tabName = tabName;
        this.shelfDateline = shelfDateline;
    }

    /**
     * Leaves shelfDateline at 0 when no shelf time is given.
     */
    public GiftTabBean(int categoryId, String tabName) {
        super();
        this.categoryId = categoryId;
        this.tabName = tabName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getShelfDateline() {
        return shelfDateline;
    }

    public String getTabName() {
        return tabName;
    }

}
