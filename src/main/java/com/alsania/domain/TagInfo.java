package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class TagInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public boolean isSelected;
    public int id;

}
