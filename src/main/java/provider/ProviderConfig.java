package provider;

/**
 * Names of the classes that a product build supplies; ProviderBase falls back to its default
 * when the class is absent.
 */
public final class ProviderConfig {
  public static final String PRODUCT_INFO_CLASS = "product.info.ProductInfo";

  /** The ClientInfo implementation a host app may supply; without it the empty one is used. */
  public static final String CLIENT_INFO_CLASS = "app.clientinfo.ClientInfoImpl";

  /** System property that, set to "true", turns tracking off. */
  public static final String TRACKING_DISABLED_PROPERTY = "provider.tracking.disabled";

  private ProviderConfig() {
  }
}
