/*
 * Builds a grade bean from a nested JSON object through json2Bean, copying six keys into fields;
 * the setters allow later edits.
 */
package com.alsania.show.bean;

import org.json.JSONObject;

/**
 * The user's grade after a game ("upgradeInfo"): grade and icon now, the next grade and the score.
 */
public class GameGradeInfo {

    private int grade;
    private String image;
    private int nextGrade;
    private String nextImage;
    /**
     * score and scoreUp are longs read with optLong, so totals past 2147483647 keep their value.
     */
    private long score;
    private long scoreUp;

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

    /**
     * Reads the object under key; returns null when it is missing or not an object.
     */
    public static GameGradeInfo json2Bean(JSONObject json, String key) {
        JSONObject obj = json == null ? null : json.optJSONObject(key);
        // Unlike the bean readers that return an empty bean for missing data, this returns null,
        // so callers must null-check; {"upgradeInfo": 5} with key "upgradeInfo" also gives null.
        if (obj == null) {
            return null;
        }
        GameGradeInfo info = new GameGradeInfo();
        // Keys absent from the found object give 0 or "" through the opt getters, so a partial
        // object still yields a bean.
        info.setGrade(obj.optInt("grade"));
        info.setImage(obj.optString("image"));
        info.setNextGrade(obj.optInt("nextGrade"));
        info.setNextImage(obj.optString("nextImage"));
        info.setScore(obj.optLong("score"));
        info.setScoreUp(obj.optLong("scoreUp"));
        return info;
    }
}
