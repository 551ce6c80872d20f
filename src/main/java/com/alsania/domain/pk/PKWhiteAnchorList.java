/*
 * Wraps a list of PKWhiteAnchorInfo entries behind a getter and setter; the list stays null until
 * setAnchors is called.
 */
package com.alsania.domain.pk;

import java.util.List;

/**
 * Description ：PK主播白名单
 */
public class PKWhiteAnchorList {
    private List<PKWhiteAnchorInfo> anchors;

    public List<PKWhiteAnchorInfo> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<PKWhiteAnchorInfo> anchors) {
        this.anchors = anchors;
    }
}
