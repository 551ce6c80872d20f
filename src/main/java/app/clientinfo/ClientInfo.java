package app.clientinfo;

/**
 * Coordinates are returned as strings, not numbers.
 */
public interface ClientInfo {

  /**
   * device id
   */
  public String getDeviceId();

  /**
   * client id
   */
  public String getClientId();

  /**
   * client lbs.lat
   */
  public String getLatitude();

  /**
   * client lbs.lng
   */
  public String getLongitude();
}
