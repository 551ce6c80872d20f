package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class GiftSeatBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
