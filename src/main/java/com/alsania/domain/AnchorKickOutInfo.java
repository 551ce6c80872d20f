/*
 * Plain holder of a kick-out notice: a title, a duration in kickOutSecond and a violationType, set
 * through the three-argument constructor or the setters. Nothing is checked, so a zero or negative
 * duration is stored as given.
 */
package com.alsania.domain;

public class AnchorKickOutInfo {
    private String  title;
    private int kickOutSecond;

    private int violationType;
    /**
     * Leaves title null and both numbers at 0.
     */
    public AnchorKickOutInfo() {

    }

    public AnchorKickOutInfo(String title, int kickOutSecond, int violationType) {
        this.title = title;
        this.kickOutSecond = kickOutSecond;
        this.violationType = violationType;
    }

    public int getKickOutSecond() {
        return kickOutSecond;
    }

    public String getTitle() {
        return title;
    }

    public int getViolationType() {
        return violationType;
    }

    public void setKickOutSecond(int kickOutSecond) {
        this.kickOutSecond = kickOutSecond;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViolationType(int violationType) {
        this.violationType = violationType;
    }
}
