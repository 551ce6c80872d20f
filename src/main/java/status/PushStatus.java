package status;

/** The push-status queries the camera view makes through its host. */
public enum PushStatus {
    /** The nine-grid (multi-seat) room's seats and who sits in them. */
    NINE_GRID_STATUS
}
