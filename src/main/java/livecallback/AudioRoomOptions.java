package livecallback;

/** Options of an audio room login, handed on to the room's publisher. */
public interface AudioRoomOptions {
}
