package app.util.function;

/**
 * Represents the callback for a method that may throw an exception.
 * 
 * @see ThrowingBiFunction
 * @see ThrowingConsumer
 * @see ThrowingFunction
 * @see ThrowingOctFunction
 * @see ThrowingRunnable
 * @see ThrowingSupplier
 * @see ThrowingBooleanSupplier
 * @param <R> The return type of the supplier.
 */
@FunctionalInterface
public interface ThrowingSupplier<R> {
	/**
	 * When implemented by a class, this method corresponds to a Throwable Supplier method.
	 * 
	 * @return the result of the method.
	 * 
	 * @see java.util.function.Supplier#get()
	 */
	@SuppressWarnings("javadoc")
	R get() throws Throwable;
}
