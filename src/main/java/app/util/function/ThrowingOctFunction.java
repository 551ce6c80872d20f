package app.util.function;

/**
 * Represents the callback for a function that may throw an exception.
 * 
 * @see ThrowingBiFunction
 * @see ThrowingConsumer
 * @see ThrowingFunction
 * @see ThrowingOctFunction
 * @see ThrowingRunnable
 * @see ThrowingSupplier
 * @see ThrowingBooleanSupplier
 * 
 * @param <T1> The type of the first argument to the function.
 * @param <T2> The type of the second argument to the function.
 * @param <T3> The type of the third argument to the function.
 * @param <T4> The type of the fourth argument to the function.
 * @param <T5> The type of the fifth argument to the function.
 * @param <T6> The type of the sixth argument to the function.
 * @param <T7> The type of the seventh argument to the function.
 * @param <T8> The type of the eighth argument to the function.
 * @param <R> The type of the return value.
 */
@FunctionalInterface
public interface ThrowingOctFunction<T1, T2, T3, T4, T5, T6, T7, T8, R> {
	/**
	 * When implemented by a class, this method applies the function to eight arguments.
	 * 
	 * @param t1 is type of the first argument to the function.
	 * @param t2 is type of the second argument to the function.
	 * @param t3 is type of the third argument to the function.
	 * @param t4 is type of the fourth argument to the function.
	 * @param t5 is type of the fifth argument to the function.
	 * @param t6 is type of the sixth argument to the function.
	 * @param t7 is type of the seventh argument to the function.
	 * @param t8 is type of the eighth argument to the function.
	 * 
	 * @return the result of the method.
	 */
	@SuppressWarnings("javadoc")
	R apply(final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7, final T8 t8) throws Throwable;
}
