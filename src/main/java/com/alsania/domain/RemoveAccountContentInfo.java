/*
 * Holds one title and content pair plus a checked flag. All three can be set at construction or
 * later through setters.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class RemoveAccountContentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A new instance starts with checked false. The three-argument constructor takes this flag
     * last, after title and content.
     */
    private boolean checked;
    private String title;
    private String content;

    /**
     * Leaves title and content null and checked false until the setters run.
     */
    public RemoveAccountContentInfo() {
    }

    public RemoveAccountContentInfo(String title, String content, boolean checked) {
        this.title = title;
        this.content = content;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
