package app.transform;

/**
 * The type a ResultHolder stands for: a step from an upstream of U to a downstream of D.
 */
public interface Transformer<U, D> {
}
