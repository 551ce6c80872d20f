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
    /** The text shown after the value on the card (RewardAdapter: value + type); empty when none is given. */
    private String type = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
