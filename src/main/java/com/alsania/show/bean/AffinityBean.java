/*
 * Holds one set of affinity figures as ints plus a level name, filled only through its setters
 * since it has no JSON reader; every int starts at 0 and the name at null until set.
 */
package com.alsania.show.bean;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class AffinityBean implements Serializable {

    /**
     * Fixed at 1 so that a serialized copy stays readable after compatible changes to the fields;
     * a field added later comes back as 0 or null when older data is read.
     */
    private static final long serialVersionUID = 1L;

    private int currentLevel;
    private int nextLevel;
    private int closenessToUpgrade;
    private int progress;
    private int closeness;
    private int followingDays;
    private int rank;
    /**
     * The only reference field, so getClosenessLevelName is the only getter that can return null
     * on a fresh bean.
     */
    private String closenessLevelName;

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getClosenessToUpgrade() {
        return closenessToUpgrade;
    }

    public void setClosenessToUpgrade(int closenessToUpgrade) {
        this.closenessToUpgrade = closenessToUpgrade;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCloseness() {
        return closeness;
    }

    public void setCloseness(int closeness) {
        this.closeness = closeness;
    }

    public int getFollowingDays() {
        return followingDays;
    }

    public void setFollowingDays(int followingDays) {
        this.followingDays = followingDays;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getClosenessLevelName() {
        return closenessLevelName;
    }

    public void setClosenessLevelName(String closenessLevelName) {
        this.closenessLevelName = closenessLevelName;
    }

}
