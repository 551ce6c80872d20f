/*
 * Groups one ranking category. It holds an int style_type, an int category, a category_name and an
 * ArrayList of RankingListSubBoard entries, through plain getters and setters.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class RankingListBoard implements Serializable {

    private static final long serialVersionUID = 1L;

    private int style_type;
    private int category;
    /**
     * getSubBoards returns this same list object, so a caller's changes to it show up in the
     * board. The list is null until set.
     */
    private ArrayList<RankingListSubBoard> subBoards;
    private String category_name;

    public int getStyle_type() {
        return style_type;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public ArrayList<RankingListSubBoard> getSubBoards() {
        return subBoards;
    }

    public void setSubBoards(ArrayList<RankingListSubBoard> subBoards) {
        this.subBoards = subBoards;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

}
