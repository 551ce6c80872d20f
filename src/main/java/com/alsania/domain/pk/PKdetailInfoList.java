package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

/** The "pks" list of a PK server reply. */
public class PKdetailInfoList implements Serializable {
    private List<PKDetailInfo> pks;

    public List<PKDetailInfo> getPks() {
        return pks;
    }

    public void setPks(List<PKDetailInfo> pks) {
        this.pks = pks;
    }
}
