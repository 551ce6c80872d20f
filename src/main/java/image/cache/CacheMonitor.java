/*
 * Declares hooks for recording cache hits and misses per integer level, counting invalid ashmem
 * uses, and reporting hit data and cache info, optionally in a test mode.
 */
package image.cache;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown",Product = ":android-phone-mobilecommon-multimediabiz",Level = "product")
public interface CacheMonitor
{
    void missedCache(int level);

    void hitCache(int level);

    void checkBackground();

    boolean isUseAshmem();

    void increaseInvalidAshmemCount();

    void reportCacheHitData();

    void reportCacheInfo(boolean forTest);

}
