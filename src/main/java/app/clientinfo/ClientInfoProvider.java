/*
 * Supplies the ClientInfo implementation through ProviderBase. This subclass gives two sources: an
 * EmptyClientInfo default, and an instance of the class named by ProviderConfig.CLIENT_INFO_CLASS
 * loaded by reflection. getInstance lazily creates one shared provider.
 */
package app.clientinfo;

import provider.ProviderBase;
import provider.ProviderConfig;
import provider.ReflectUtil;

public class ClientInfoProvider extends ProviderBase<ClientInfo> {

  private static ClientInfoProvider instance;

  /**
   * Double-checked creation; the lock is taken only while no instance exists yet.
   */
  public static final ClientInfoProvider getInstance() {
    if (instance != null) {
      return instance;
    } else {
      synchronized (ClientInfoProvider.class) {
        if (instance != null) {
          return instance;
        } else {
          instance = new ClientInfoProvider();
          return instance;
        }
      }
    }
  }

  protected ClientInfoProvider() {
  }

  @Override
  protected ClientInfo createDefault() {
    // Fallback object used when no remote implementation is available.
    return new EmptyClientInfo();
  }

  @Override
  protected ClientInfo loadRemote() throws ClassNotFoundException, IllegalAccessException,
      InstantiationException {
    // Propagates the reflection exceptions if the named class is missing or cannot be
    // instantiated.
    return ReflectUtil.newInstance(ProviderConfig.CLIENT_INFO_CLASS, ClientInfo.class);
  }
}
