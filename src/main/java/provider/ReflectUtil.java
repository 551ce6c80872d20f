package provider;

/**
 * Builds the product classes named in ProviderConfig by reflection.
 */
public final class ReflectUtil {
  private ReflectUtil() {
  }

  /**
   * Loads the class, checks that it is a type, and creates it with its no-argument constructor.
   */
  public static <T> T newInstance(String className, Class<T> type)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    Class<?> clazz = Class.forName(className);
    if (!type.isAssignableFrom(clazz))
    {
      throw new ClassCastException(className + " is no " + type.getName());
    }
    try
    {
      return type.cast(clazz.getDeclaredConstructor().newInstance());
    }
    catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e)
    {
      InstantiationException ie = new InstantiationException(className);
      ie.initCause(e);
      throw ie;
    }
  }

  /** The global tracking switch: the system property ProviderConfig.TRACKING_DISABLED_PROPERTY. */
  public static boolean isTrackingDisabled()
  {
    return Boolean.getBoolean(ProviderConfig.TRACKING_DISABLED_PROPERTY);
  }
}
