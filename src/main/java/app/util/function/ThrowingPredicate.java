package app.util.function;

/**
 * Callback type with one type argument; it declares no method.
 * 
 * @see ThrowingBiFunction
 * @see ThrowingConsumer
 * @see ThrowingFunction
 * @see ThrowingOctFunction
 * @see ThrowingRunnable
 * @see ThrowingSupplier
 * @see ThrowingBooleanSupplier
 * 
 * @param <T1> The first argument type.
 */
public interface ThrowingPredicate<T1> {
}
