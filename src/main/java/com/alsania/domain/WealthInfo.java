/*
 * Holds grade, image_url, score, score_up and short_score as a mutable Serializable bean with one
 * getter and setter each; no parsing happens here.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class WealthInfo implements Serializable {

    /**
     * Fixed at 1, so serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * grade and the three score fields are long, so values above 2147483647 fit without wrapping.
     */
    private long grade;
    private String image_url;
    private long score;
    private long score_up;
    private long short_score;

    public long getGrade() {
        return grade;
    }

    public void setGrade(long grade) {
        this.grade = grade;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public long getScore_up() {
        return score_up;
    }

    public void setScore_up(long score_up) {
        this.score_up = score_up;
    }

    public long getShort_score() {
        return short_score;
    }

    public void setShort_score(long short_score) {
        this.short_score = short_score;
    }

}
