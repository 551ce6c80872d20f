package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class RoomMemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int uid;
    public String headUrl;
    public String nickName;
    public String showValue;
    public String tagUrl;
    public int guardian;

}
