package app.clientinfo;

import app.config.AppContext;

/**
 * The ClientInfo used when no implementation is supplied: the app's device id, no client id and
 * no location.
 */
public class EmptyClientInfo implements ClientInfo {
  @Override
  public String getDeviceId() {
    return AppContext.getInstance().getDeviceId();
  }

  @Override
  public String getClientId() {
    return "";
  }

  @Override
  public String getLatitude() {
    return "";
  }

  @Override
  public String getLongitude() {
    return "";
  }
}
