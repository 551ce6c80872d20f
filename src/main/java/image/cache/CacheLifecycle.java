/*
 * Declares hooks with no arguments and no results, through which an owner drives a cache's
 * preparation, flushing, trimming and clean reset.
 */
package image.cache;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown",Product = ":android-phone-mobilecommon-multimediabiz",Level = "product")
public interface CacheLifecycle
{
    void prepare();

    void flush();

    void trim();

    void resetClean();
}
