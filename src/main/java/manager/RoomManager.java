package manager;

/** Manages the live room the user is in. Only its type is used: AudioShowActivity keeps a field of it. */
public class RoomManager {
}
