/*
 * Describes the running product: a validity flag, tracking and silent switches, and key, name, id,
 * version, release type and tracker id strings.
 */
package product.info;

public abstract interface ProductInfo2
{
  public abstract boolean isValid();

  public abstract String getProductKey();

  public abstract boolean isTrackable();

  public abstract boolean isSilent();

  public abstract String getTrackerId();

  public abstract String getProductName();

  public abstract String getProductId();

  public abstract String getProductVersion();

  public abstract String getReleaseType();
}
