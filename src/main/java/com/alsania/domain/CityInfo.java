package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class CityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityName;
    private int citySort;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCitySort() {
        return citySort;
    }

    public void setCitySort(int citySort) {
        this.citySort = citySort;
    }

}
