package torvenor;

/** Manages the TorveNor features of a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class TorveNorManager {
}
