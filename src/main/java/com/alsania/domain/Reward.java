package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class Reward implements Serializable {

    private static final long serialVersionUID = 1L;

    public int reward_Id;
    public int category;
    public String icon_url;
    public int vlaue;
    public boolean isClicked;
    public android.graphics.Bitmap bitmap;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
