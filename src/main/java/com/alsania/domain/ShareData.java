package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class ShareData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String content;
    public String title;
    public String url;
    public String image;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
