/*
 * Holds two texts and one int, set and read only through plain getters and setters with no checks
 * or logic; being Serializable, instances can go wherever Java serialization is used.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class CountryAreaInfo implements Serializable {

    /**
     * Fixed stream version; changing it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String sortLetters;
    private String areaName;
    private int area;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

}
