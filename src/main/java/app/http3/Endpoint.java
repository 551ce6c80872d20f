package app.http3;

/**
 * The target a response came from.
 */
public interface Endpoint {
}
