package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class WealthInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int grade;
    private String image_url;
    private int score;
    private String score_up;
    private int short_score;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScore_up() {
        return score_up;
    }

    public void setScore_up(String score_up) {
        this.score_up = score_up;
    }

    public int getShort_score() {
        return short_score;
    }

    public void setShort_score(int short_score) {
        this.short_score = short_score;
    }

}
