package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

/** The "pks" list of a PK server reply. */
public class PKRecordInfo implements Serializable {
    private List<PKAnchorInfoBean> pks;

    public List<PKAnchorInfoBean> getPks() {
        return pks;
    }

    public void setPks(List<PKAnchorInfoBean> pks) {
        this.pks = pks;
    }
}
