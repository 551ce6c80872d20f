package provider;

public final class ReflectUtil {
    private ReflectUtil() {
    }

    /** A new instance of the named class through its no-argument constructor, checked against type. */
    public static <T> T createInstance(String className, Class<T> type)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> cls = Class.forName(className);
        if (!type.isAssignableFrom(cls)) {
            throw new InstantiationException(className + " is not a " + type.getName());
        }
        return type.cast(cls.newInstance());
    }
}
