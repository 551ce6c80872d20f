package app.util.function;

/**
 * Represents the callback for a boolean supplier that may throw an exception.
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
public interface ThrowingBooleanSupplier {

	/**
	 * When implemented by a class, this method supplies a boolean result.
	 * 
	 * @return the result of the method.
	 */
	@SuppressWarnings("javadoc")
	boolean getBoolean() throws Throwable;
}
