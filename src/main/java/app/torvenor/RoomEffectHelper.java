package app.torvenor;

/** Helps show the effects of a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class RoomEffectHelper {
}
