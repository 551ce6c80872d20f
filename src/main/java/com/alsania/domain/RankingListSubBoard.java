/*
 * Entry type kept in RankingListBoard's subBoards list. It holds an int subcategory and its
 * category_name through plain getters and setters.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class RankingListSubBoard implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No range is enforced, and 0 is also the value of an instance that was never set.
     */
    private int subcategory;
    private String category_name;

    public int getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

}
