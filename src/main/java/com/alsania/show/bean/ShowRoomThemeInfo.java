package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class ShowRoomThemeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int theme_ranking;
    public int theme_id;
    public String theme_title;
    public String title_color;
    public String theme_icon;
    public ArrayList<AttentionRoomInfo> roominfolist;
    public int minListViewPosition;
    public int listViewItemCount;

}
