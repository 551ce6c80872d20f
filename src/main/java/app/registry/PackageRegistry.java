/*
 * Caches one PackageRegistry per package name and creates a DefaultPackageRegistry on the first
 * request for it. A single lock covers the lookup and the insert, so concurrent callers get the
 * same instance. The context matters only for that first creation, and entries are never removed.
 */
package app.registry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.config2.ConfigProvider;
import app.registry2.DefaultPackageRegistry;

@Deprecated
public abstract class PackageRegistry implements ConfigProvider {
   private static final Map<String, PackageRegistry> registries = new HashMap();
   private static final Object lock = new Object();

   public static PackageRegistry forContext(Context context) {
      // Falls back to the given context when it has no application context; the chosen context's
      // package name becomes the cache key.
      Context applicationContext = context.getApplicationContext();
      if(applicationContext != null) {
         context = applicationContext;
      }
      return forPackage(context, context.getPackageName());
   }

   public static PackageRegistry forPackage(Context context, String packageName) {
      synchronized(lock) {
         PackageRegistry registry = registries.get(packageName);
         if(registry == null) {
            registry = new DefaultPackageRegistry(context, packageName);
            registries.put(packageName, registry);
         }
         return registry;
      }
   }
}
