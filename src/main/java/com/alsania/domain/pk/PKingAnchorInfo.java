package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

/** The PK an anchor is in: its state and the anchors taking part. */
public class PKingAnchorInfo implements Serializable {
    private PKBaseData basedata;
    private List<PKAnchorInfoBean> anchors;

    public PKBaseData getBasedata() {
        return basedata;
    }

    public void setBasedata(PKBaseData basedata) {
        this.basedata = basedata;
    }

    public List<PKAnchorInfoBean> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<PKAnchorInfoBean> anchors) {
        this.anchors = anchors;
    }
}
