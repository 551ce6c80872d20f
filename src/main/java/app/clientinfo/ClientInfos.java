/*
 * Static accessors for client details that never throw. Each getter looks up the current provider,
 * calls one ClientInfo method, and returns an empty string if anything fails along the way.
 */
package app.clientinfo;

public final class ClientInfos {

  /**
   * Looked up on every call, so each getter sees whatever provider ProviderBase currently returns.
   */
  private final static ClientInfo getInfo() {
    return ClientInfoProvider.getInstance().getProvider();
  }

  public final static String getClientId() {
    try {
      return getInfo().getClientId();
    } catch (Throwable e) {
      return "";
    }
  }

  public final static String getDeviceId() {
    try {
      return getInfo().getDeviceId();
    } catch (Throwable e) {
      return "";
    }
  }

  public final static String getLatitude() {
    try {
      return getInfo().getLatitude();
    } catch (Throwable e) {
      return "";
    }
  }

  public final static String getLongitude() {
    try {
      return getInfo().getLongitude();
    } catch (Throwable e) {
      return "";
    }
  }
}
