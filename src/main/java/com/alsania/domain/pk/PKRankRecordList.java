package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

/** The "pks" list of a PK server reply. */
public class PKRankRecordList implements Serializable {
    private List<PKRankRecord> pks;

    public List<PKRankRecord> getPks() {
        return pks;
    }

    public void setPks(List<PKRankRecord> pks) {
        this.pks = pks;
    }
}
