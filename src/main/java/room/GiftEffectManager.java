package room;

/** Manages the gift effects shown in a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class GiftEffectManager {
}
