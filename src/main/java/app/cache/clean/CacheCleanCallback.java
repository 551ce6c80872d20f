/*
 * Empty marker interface that cache clean observers accept as a listener callback.
 */
package app.cache.clean;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public interface CacheCleanCallback {
}
