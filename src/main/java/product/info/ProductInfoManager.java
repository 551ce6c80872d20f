/*
 * Lazily created singleton that supplies the ProductInfo2 implementation. createDefault yields
 * DefaultProductInfo, while loadRemote instantiates the class named by
 * ProviderConfig.PRODUCT_INFO_CLASS through ReflectUtil, with failures surfacing as the declared
 * reflection exceptions.
 */
package product.info;

public class ProductInfoManager extends provider.ProviderBase<ProductInfo2>
{
  private static ProductInfoManager instance = null;

  public static final ProductInfoManager getInstance()
  {
    if (instance != null)
    {
      return instance;
    }
    // The second check under the class lock stops two threads that both saw null from each
    // creating an instance.
    synchronized (ProductInfoManager.class)
    {
      if (instance != null)
      {
        return instance;
      }

      instance = new ProductInfoManager();
      return instance;
    }
  }

  @Override
  protected ProductInfo2 createDefault()
  {
    return new DefaultProductInfo();
  }

  @Override
  protected ProductInfo2 loadRemote()
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    return provider.ReflectUtil.newInstance(provider.ProviderConfig.PRODUCT_INFO_CLASS, ProductInfo2.class);
  }
}
