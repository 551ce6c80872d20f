/*
 * Holds a player host, a player engine, a flag that starts false and a copy-on-write stream list;
 * construction only stores the two collaborators.
 */
package app.pk2;

import app.gl2.PlayerHost;
import player.PlayerEngine;

import java.util.concurrent.CopyOnWriteArrayList;

public class StreamTracker {

    private PlayerEngine controller;
    private final PlayerHost engine;

    private boolean enabled = false;

    private final CopyOnWriteArrayList<String> streams = new CopyOnWriteArrayList<>();

    public StreamTracker(PlayerHost engine, PlayerEngine controller) {
        this.controller = controller;
        this.engine = engine;
    }

}
