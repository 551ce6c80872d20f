package room;

/** Manages the gift animations played in a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class GiftAnimationManager {
}
