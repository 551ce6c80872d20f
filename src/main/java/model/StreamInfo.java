package model;

/** A member's stream in a nine-grid link: the user, the stream, and whether it is the local one. */
public class StreamInfo {
    public int uid;
    public String streamId;
    public boolean isLocal;
    /** 1 for the room's host (whose stream is the current one), 0 for the other members. */
    public int role;
}
