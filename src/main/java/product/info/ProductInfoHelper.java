/*
 * Static facade over the ProductInfo2 currently held by the ProductInfoManager singleton. Every
 * accessor fetches the provider afresh and swallows any Throwable, including the
 * NullPointerException from a null provider. It then returns "" for strings and false for flags,
 * so callers never see an exception.
 */
package product.info;

public final class ProductInfoHelper
{
  /**
   * Looked up on each call rather than stored in a field.
   */
  private static final ProductInfo2 getProductInfo()
  {
    return ProductInfoManager.getInstance().getProvider();
  }

  public static final String getProductKey()
  {
    try {
      return getProductInfo().getProductKey();
    } catch (Throwable t) {
    }
    return "";
  }

  public static final String getProductName()
  {
    try {
      return getProductInfo().getProductName();
    } catch (Throwable t) {
    }
    return "";
  }

  public static final String getProductId()
  {
    try {
      return getProductInfo().getProductId();
    } catch (Throwable t) {
    }
    return "";
  }

  public static final String getProductVersion()
  {
    try {
      return getProductInfo().getProductVersion();
    } catch (Throwable t) {
    }
    return "";
  }

  public static final String getReleaseType()
  {
    try {
      return getProductInfo().getReleaseType(); } catch (Throwable t) {
    }
    return "";
  }

  public static final String getTrackerId()
  {
    try {
      return getProductInfo().getTrackerId(); } catch (Throwable t) {
    }
    return "";
  }

  public static final boolean isSilent()
  {
    try {
      return getProductInfo().isSilent(); } catch (Throwable t) {
    }
    return false;
  }

  public static boolean isTrackable()
  {
    try {
      return getProductInfo().isTrackable(); } catch (Throwable t) {
    }
    return false;
  }

  public static final boolean isValid()
  {
    try {
      // If the lookup or the provider throws, the result is false, the same answer a
      // DefaultProductInfo gives.
      return getProductInfo().isValid(); } catch (Throwable t) {
    }
    return false;
  }
}
