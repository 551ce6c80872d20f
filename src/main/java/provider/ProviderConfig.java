package provider;

/**
 * Class names of the implementations that the providers load by reflection.
 */
public final class ProviderConfig {
    private ProviderConfig() {
    }

    /** The ClientInfo implementation a host app may supply; without it the empty one is used. */
    public static String CLIENT_INFO_CLASS = "app.clientinfo.ClientInfoImpl";
}
