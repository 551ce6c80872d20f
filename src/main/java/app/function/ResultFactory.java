/*
 * A factory whose create must return a non-null ResultHolder, and callers should use that result.
 */
package app.function;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

public interface ResultFactory<E> {

    @CheckReturnValue
    @Nonnull
    <T> ResultHolder<T> create();
}
