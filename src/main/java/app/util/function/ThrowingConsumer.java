package app.util.function;

/**
 * Represents the callback for an action that may throw an exceptions. One argument.
 * 
 * @see ThrowingBiFunction
 * @see ThrowingConsumer
 * @see ThrowingFunction
 * @see ThrowingOctFunction
 * @see ThrowingRunnable
 * @see ThrowingSupplier
 * @see ThrowingBooleanSupplier
 * 
 * @param <T> The type of the first argument to the action.
 */
@FunctionalInterface
public interface ThrowingConsumer<T> {
	 
	/**
	 * When implemented by a class, this method corresponds to a Throwable Consumer method.
	 * 
	 * @param t is type of the first argument to the action.
	 * 
	 * @see java.util.function.Consumer#accept(Object)
	 */
	@SuppressWarnings("javadoc")
	void accept(T t) throws Throwable;
}
