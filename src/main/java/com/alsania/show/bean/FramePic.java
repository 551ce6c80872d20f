package com.alsania.show.bean;

/**
 * One entry of a room's "framePicList": the frame's type (1-4) and its picture or video url.
 */
public class FramePic {

    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
