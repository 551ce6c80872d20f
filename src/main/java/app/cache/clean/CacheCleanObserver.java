/*
 * Contract for an object that runs cache cleaning on request, answers whether cleaning is due for
 * a given time, and keeps a set of callback listeners.
 */
package app.cache.clean;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public interface CacheCleanObserver {

    /**
     * 尝试执行清理
     */
    void flush();
    
    boolean isDue(long settlementTime);

    /**
     * 增加监听回调
     */
    void addListener(CacheCleanCallback cacheCleanCallback);

    /**
     * 移除监听回调
     */
    void removeListener(CacheCleanCallback cacheCleanCallback);
}
