package provider;

/**
 * Hands out one instance of T: the remote implementation that createRemote loads, or the empty
 * one when that fails. Made on the first get() and kept.
 */
public abstract class ProviderBase<T> {
    private volatile T instance;

    protected abstract T createEmpty();

    protected abstract T createRemote()
            throws ClassNotFoundException, IllegalAccessException, InstantiationException;

    public T get() {
        T result = instance;
        if (result != null) {
            return result;
        }
        synchronized (this) {
            if (instance == null) {
                try {
                    instance = createRemote();
                } catch (Throwable t) {
                    instance = null;
                }
                if (instance == null) {
                    instance = createEmpty();
                }
            }
            return instance;
        }
    }
}
