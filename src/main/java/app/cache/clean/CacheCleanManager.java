/*
 * Singleton that starts cache cleaning. getInstance hands out the one instance held by the nested
 * Holder class, and start registers the receiver for user-leave hints from the multimedia package.
 */
package app.cache.clean;

import multimedia.LeaveHintReceiver;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Description : 缓存
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class CacheCleanManager implements CleanStarter {
    
    /**
     * Private, so the Holder field is the only place an instance is made.
     */
    private CacheCleanManager() {
        
    }
    
    public static CacheCleanManager getInstance() {
        return CacheCleanManager.Holder.instance;
    }
    
    @Override
    public void start() {
        // 注册后台
        LeaveHintReceiver.registerUserLeaveHintReceiver();
    }
    
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
    private static class Holder {
        /**
         * Built when Holder is first initialized, which happens on the first getInstance call;
         * class initialization runs once, so concurrent first callers all get this same object.
         */
        private static CacheCleanManager instance = new CacheCleanManager();
    }
}
