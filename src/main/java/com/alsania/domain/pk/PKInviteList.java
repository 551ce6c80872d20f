package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

/** The "pks" list of a PK server reply. */
public class PKInviteList implements Serializable {
    private List<PKInviteBean> pks;

    public List<PKInviteBean> getPks() {
        return pks;
    }

    public void setPks(List<PKInviteBean> pks) {
        this.pks = pks;
    }
}
