/*
 * Hands out BitmapCache instances for fixed memory, disk and bitmap tiers and for caches keyed by
 * a scene string, which can be removed; a boolean switch enables or disables them.
 */
package image.cache;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown",Product = ":android-phone-mobilecommon-multimediabiz",Level = "product")
public interface CacheManager
{
    BitmapCache getMemoryCache();

    BitmapCache getDiskCache();

    BitmapCache getBitmapCache();

    void setEnabled(boolean enable);

    BitmapCache getCache(String scene);

    void remove(String scene);
}
