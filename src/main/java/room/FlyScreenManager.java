package room;

/** Manages the fly-screen (scrolling banner) messages of a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class FlyScreenManager {
}
