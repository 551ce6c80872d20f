package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

/** A PK notice: its type and sub-type (what happened), the PK's state and the anchors in it. */
public class PKDetailInfo implements Serializable {
    private int type;
    private int subType;
    private PKBaseData pkData;
    private List<PKAnchorInfoBean> items;

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public PKBaseData getPkData() {
        return pkData;
    }

    public List<PKAnchorInfoBean> getItems() {
        return items;
    }
}
