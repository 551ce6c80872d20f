/*
 * A final Transformer from T to T that declares no members and defaults its parameters to
 * non-null.
 */
package app.function;

import javax.annotation.ParametersAreNonnullByDefault;

import app.transform.Transformer;

@ParametersAreNonnullByDefault
public final class ResultHolder<T> implements Transformer<T, T> {

}
