/*
 * Holds a user's current grade and image, the next grade and image, score figures and user id,
 * filled from a JSON string by fastjson in parseBean. fastjson matches JSON keys to these
 * properties through the setters, so a key renamed on either side leaves the field at its default
 * of 0 or null.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 背包用户等级数据对象
 */

public class BackpackUserGradeInfo implements Serializable{

    private int grade;
    private String image;
    private int nextGrade;
    private String nextImage;
    private long score;
    private long scoreUp;
    private long shortScore;
    private long uid;

    /**
     * Returns the bean fastjson builds from jsonBody; fields absent from the JSON keep their Java
     * defaults, and malformed JSON makes fastjson throw.
     */
    public static BackpackUserGradeInfo parseBean(String jsonBody){
        BackpackUserGradeInfo backpackUserGradeInfo = JSON.parseObject(jsonBody, BackpackUserGradeInfo.class);
        return backpackUserGradeInfo;
    }


    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getNextGrade() {
        return nextGrade;
    }

    public void setNextGrade(int nextGrade) {
        this.nextGrade = nextGrade;
    }

    public String getNextImage() {
        return nextImage;
    }

    public void setNextImage(String nextImage) {
        this.nextImage = nextImage;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public long getScoreUp() {
        return scoreUp;
    }

    public void setScoreUp(long scoreUp) {
        this.scoreUp = scoreUp;
    }

    public long getShortScore() {
        return shortScore;
    }

    public void setShortScore(long shortScore) {
        this.shortScore = shortScore;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
