package app.util.function;

/**
 * Callback type without type arguments; it declares no method.
 * 
 * @see ThrowingBiFunction
 * @see ThrowingConsumer
 * @see ThrowingFunction
 * @see ThrowingOctFunction
 * @see ThrowingRunnable
 * @see ThrowingSupplier
 * @see ThrowingBooleanSupplier
 */
public interface ThrowingAction {
}
