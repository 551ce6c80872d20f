package media;

/** A service that a session resolver hands out by name. */
public interface Frame {
}
