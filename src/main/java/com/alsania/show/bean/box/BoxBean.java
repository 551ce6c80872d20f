package com.alsania.show.bean.box;

/** One look of a treasure box: the display state it is for, its text and icon (url or local file). */
public class BoxBean {
    public int state;
    public String text;
    public String icon;
    public String iconPath;
}
