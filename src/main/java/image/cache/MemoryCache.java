/*
 * Generic in-memory cache contract keyed by strings: lookup, replace, insert only when absent,
 * trim to a long size bound, and clear.
 */
package image.cache;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown",Product = ":android-phone-mobilecommon-multimediabiz",Level = "product")
public interface MemoryCache<T>
{
    T get(String cacheKey);
    
    T replace(String cacheKey, T value);
    boolean putIfAbsent(String cacheKey, T value);
    
    void trimToSize(long cacheSize);
    
    void clear();
}
