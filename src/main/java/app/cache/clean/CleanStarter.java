/*
 * Single-method contract for something that can be started; CacheCleanManager implements it.
 */
package app.cache.clean;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public interface CleanStarter {
    
    void start();
}
