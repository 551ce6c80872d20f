package ninegrid;

import java.util.ArrayList;
import java.util.List;

import model.PkInfo;

/** A nine-grid room as the server gives it: the room, its host and its seats, and the members' streams. */
public class NineGridConfig extends PkInfo {
    public long roomId;
    public int headId;
    public List<NineGridItem> items = new ArrayList<>();
}
