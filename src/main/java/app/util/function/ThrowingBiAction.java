package app.util.function;

/**
 * Callback type with two type arguments; it declares no method.
 * 
 * @see ThrowingBiFunction
 * @see ThrowingConsumer
 * @see ThrowingFunction
 * @see ThrowingOctFunction
 * @see ThrowingRunnable
 * @see ThrowingSupplier
 * @see ThrowingBooleanSupplier
 * 
 * @param <T1> The type of the first argument.
 * @param <T2> The type of the second argument.
 */
public interface ThrowingBiAction<T1, T2> {
}
