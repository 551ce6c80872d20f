/*
 * Carries the settings of an optional second poster: a hasSecond flag plus three strings
 * (pullImage, backColor and action), all set by callers with no checks.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class SecondPoster implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so a new instance reports no second poster until set. The strings are
     * neither cleared nor checked when the flag is false.
     */
    private boolean hasSecond;
    private String pullImage;
    private String backColor;
    private String action;

    public boolean isHasSecond() {
        return hasSecond;
    }

    public void setHasSecond(boolean hasSecond) {
        this.hasSecond = hasSecond;
    }

    public String getPullImage() {
        return pullImage;
    }

    public void setPullImage(String pullImage) {
        this.pullImage = pullImage;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
