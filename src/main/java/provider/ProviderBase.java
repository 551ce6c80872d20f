package provider;

/**
 * Holds one instance of T: the class named in ProviderConfig, loaded by loadRemote(), or, when that
 * class can't be loaded, the default from createDefault(). The choice is made once, on first use.
 */
public abstract class ProviderBase<T> {
  private volatile T provider;

  protected abstract T createDefault();

  protected abstract T loadRemote()
    throws ClassNotFoundException, IllegalAccessException, InstantiationException;

  public T getProvider()
  {
    T p = provider;
    if (p != null)
    {
      return p;
    }
    synchronized (this)
    {
      if (provider == null)
      {
        try
        {
          provider = loadRemote();
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e)
        {
          provider = null;
        }
        if (provider == null)
        {
          provider = createDefault();
        }
      }
      return provider;
    }
  }
}
