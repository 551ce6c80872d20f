package ninegrid;

/** A seat of a nine-grid room: the user on it and the seat state ("0": the user's microphone is off). */
public class NineGridItem {
    public int id;
    public String name;
}
