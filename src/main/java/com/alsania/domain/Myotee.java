/*
 * Holds a media entry: url, integer duration and id, and a priority kept as text. It is a plain
 * holder filled through setters; a new instance has null url and priority and zero duration and
 * id.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class Myotee implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private int duration;
    private String priority;
    private int id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
