package room;

/** Manages the chat messages of a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class RoomMessageManager {
}
