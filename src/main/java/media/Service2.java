package media;

/** A media service that the registry hands out by its name. */
public interface Service2 {
}
