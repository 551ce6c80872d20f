package com.alsania.show.bean;

/**
 * A poster of the hall's slide ("posterDataList"): its image and the action run when tapped.
 */
public class SlidePosterBean {

    private String image;
    private String action;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
