package app.util.function;

/**
 * Represents the callback for a function that may throw an exception. One argument.
 * 
 * @see ThrowingBiFunction
 * @see ThrowingConsumer
 * @see ThrowingFunction
 * @see ThrowingOctFunction
 * @see ThrowingRunnable
 * @see ThrowingSupplier
 * @see ThrowingBooleanSupplier
 * 
 * @param <T> The type of the first argument.
 * @param <R> The return type of the method.
 */
@FunctionalInterface
public interface ThrowingFunction<T,R> {
	/**
	 * When implemented by a class, this method corresponds to a Throwable Function method.
	 * 
	 * @see java.util.function.Function#apply(Object)
	 */
	@SuppressWarnings("javadoc")
	R apply(T t) throws Throwable;
}
