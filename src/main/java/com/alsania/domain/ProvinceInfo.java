package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class ProvinceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String proName;
    private int proSort;

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public int getProSort() {
        return proSort;
    }

    public void setProSort(int proSort) {
        this.proSort = proSort;
    }

}
