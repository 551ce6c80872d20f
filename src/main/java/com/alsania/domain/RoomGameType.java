package com.alsania.domain;

/**
 * The game a room is running: none, or a game the anchor started.
 */
public enum RoomGameType {
    NONE,
    ANCHOR_GAME
}
