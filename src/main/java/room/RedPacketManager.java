package room;

/** Manages the red packets of a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class RedPacketManager {
}
