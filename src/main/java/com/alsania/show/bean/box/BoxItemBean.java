package com.alsania.show.bean.box;

import java.util.ArrayList;
import java.util.List;

/**
 * A treasure-box entry of the room's function panel, read from the resource list "treasureBoxes":
 * its id (matched against the room's box codes), order and switch, what it opens (type
 * "Interaction" game, "H5Page" url or "NativeCode" codeKey), and its look for each display state.
 * downloadState and progress follow the download of its game (0 none, 1 loading, 2 ready).
 */
public class BoxItemBean {
    public int id;
    public int seq;
    public boolean enabled;
    public String type;
    public String url;
    public int codeKey;
    public int gameCode;
    public int category;
    /** 1-based index into appearances. */
    public int displayState;
    public List<BoxBean> appearances = new ArrayList<BoxBean>();
    public int downloadState;
    public int progress;
}
