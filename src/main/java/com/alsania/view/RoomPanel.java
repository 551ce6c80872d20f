package com.alsania.view;

/** A panel of a live room; the room keeps the callback that a panel is given. */
public final class RoomPanel {
    private RoomPanel() {
    }

    /** Told of the actions of a room panel. */
    public interface Callback {
    }
}
