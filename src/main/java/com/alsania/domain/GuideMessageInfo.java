/*
 * Groups a fox id and image text with a list of GuideActionInfo entries, all filled by callers
 * through the setters.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class GuideMessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String foxid;
    private String foximage;
    private List<GuideActionInfo> action_arrays;

    public String getFoxid() {
        return foxid;
    }

    public void setFoxid(String foxid) {
        this.foxid = foxid;
    }

    public String getFoximage() {
        return foximage;
    }

    public void setFoximage(String foximage) {
        this.foximage = foximage;
    }

    public List<GuideActionInfo> getAction_arrays() {
        return action_arrays;
    }

    /**
     * Stores the caller's list reference; serializing this bean needs that list's class to be
     * serializable too, or writing it throws NotSerializableException.
     */
    public void setAction_arrays(List<GuideActionInfo> action_arrays) {
        this.action_arrays = action_arrays;
    }

}
