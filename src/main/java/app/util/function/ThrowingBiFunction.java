package app.util.function;

/**
 * Represents the callback for a function that may throw an exception. Two arguments.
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
 * @param <R> The type of the return value.
 */
@FunctionalInterface
public interface ThrowingBiFunction<T1, T2, R> {

	/**
	 * When implemented by a class, this method corresponds to a Throwable BiFunction method.
	 * 
	 * @param t1 the first argument.
	 * @param t2 the second argument.
	 * @return the result of the function.
	 * @see java.util.function.BiFunction#apply(Object, Object)
	 */
	@SuppressWarnings("javadoc")
	R apply(T1 t1, T2 t2) throws Throwable;
}
