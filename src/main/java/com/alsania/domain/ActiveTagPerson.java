/*
 * Serializable holder of an activity type number and a tag name, with plain getters and setters
 * and no parsing or checks.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ActiveTagPerson implements Serializable {

    private int  activityType;
    private String tagName;


    public int getActivityType() {
        return activityType;
    }

    public String getTagName() {
        return tagName;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
