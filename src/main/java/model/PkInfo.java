package model;

import java.util.ArrayList;

/** The members of a nine-grid link as the server gives them; mode 0 is the default layout. */
public class PkInfo {
    public int mode;
    public ArrayList<StreamInfo> streams = new ArrayList<>();
}
