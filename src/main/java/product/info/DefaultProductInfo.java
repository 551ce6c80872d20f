/*
 * Placeholder ProductInfo2 that ProductInfoManager supplies from createDefault. It reports itself
 * invalid and not silent, with an empty key and name and fixed placeholder ids. Only isTrackable
 * is computed: true unless ReflectUtil says tracking is disabled.
 */
package product.info;

public class DefaultProductInfo
  implements ProductInfo2
{
  @Override
  public boolean isValid()
  {
    return false;
  }

  @Override
  public String getProductKey()
  {
    return "";
  }

  @Override
  public boolean isTrackable()
  {
    return !provider.ReflectUtil.isTrackingDisabled();
  }

  @Override
  public boolean isSilent()
  {
    return false;
  }

  @Override
  public String getTrackerId()
  {
    return "UnknowTrackerID";
  }

  @Override
  public String getProductName()
  {
    return "";
  }

  @Override
  public String getProductId()
  {
    return "UnknowProductId";
  }

  @Override
  public String getProductVersion()
  {
    return "UnknownProductVersion";
  }

  @Override
  public String getReleaseType()
  {
    return "UnknowReleaseType";
  }
}
