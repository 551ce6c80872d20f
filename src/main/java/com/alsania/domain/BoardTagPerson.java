/*
 * Serializable tag node with an id, a name, two int picture values, a selection value and a
 * subTagList of the same type, so tags can nest into a tree of any depth. It has only plain
 * accessors, and subTagList stays null until it is set.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

public class BoardTagPerson implements Serializable{
    private int select_pic;
    private int disselect_pic;
    private int tag_id;
    private String tag_name;
    private int select_statc;
    /**
     * The children of this tag; a leaf may hold null or an empty list, so code that walks the tree
     * has to handle both.
     */
    private List<BoardTagPerson> subTagList;

    public int getDisselect_pic() {
        return disselect_pic;
    }

    public int getSelect_pic() {
        return select_pic;
    }

    public int getSelect_statc() {
        return select_statc;
    }

    public List<BoardTagPerson> getSubTagList() {
        return subTagList;
    }

    public int getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setDisselect_pic(int disselect_pic) {
        this.disselect_pic = disselect_pic;
    }

    public void setSelect_pic(int select_pic) {
        this.select_pic = select_pic;
    }

    public void setSelect_statc(int select_statc) {
        this.select_statc = select_statc;
    }

    public void setSubTagList(List<BoardTagPerson> subTagList) {
        this.subTagList = subTagList;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
