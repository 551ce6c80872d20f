package app.util.function;

/**
 * Represents the callback for an action that may throw an exception.
 * 
 * @see ThrowingBiFunction
 * @see ThrowingConsumer
 * @see ThrowingFunction
 * @see ThrowingOctFunction
 * @see ThrowingRunnable
 * @see ThrowingSupplier
 * @see ThrowingBooleanSupplier
 */
@FunctionalInterface
public interface ThrowingRunnable {

	/**
	 * When implemented by a class, this method corresponds to a Throwable Runnable method.
	 * 
	 * @see Runnable#run()
	 */
	@SuppressWarnings("javadoc")
	void run() throws Throwable;
}
