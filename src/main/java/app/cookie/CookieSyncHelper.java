/*
 * Wraps a CookieSyncer behind a singleton. Constructing the singleton sets the static syncManager
 * to a CookieSyncManagerImpl. init(context) or getSharedInstance must run before sync, because
 * they are what set the impl's underlying CookieSyncManager.
 */
package app.cookie;

import android.content.Context;

public class CookieSyncHelper {
    private static CookieSyncHelper instance;

    /**
     * Static, and set only by the constructor, so it becomes non-null once the singleton exists.
     */
    private static CookieSyncer syncManager;

    private CookieSyncHelper() {
        syncManager = new CookieSyncManagerImpl();
    }


    /**
     * 用 context 初始化 CookieSyncManager。
     */
    public static CookieSyncHelper init(Context context) {
        // Creating the singleton is what assigns syncManager; the return value is not needed here.
        if (syncManager == null) {
            CookieSyncHelper.getSingleton();
        }
        // Initialization runs on every init call, not only the first.
        initSyncManager(context);
        return CookieSyncHelper.getSingleton();
    }

    /**
     * 获取实例。
     */
    public static CookieSyncHelper getSingleton() {
        if (instance != null) {
            return instance;
        }
        synchronized (CookieSyncHelper.class) {
            if (instance != null) {
                return instance;
            }
            instance = new CookieSyncHelper();
            return instance;
        }

    }

    /**
     * 获取已有的 CookieSyncManager 实例。
     */
    public static CookieSyncHelper getSharedInstance() {
        // Same bootstrap as init, but it fetches the existing platform CookieSyncManager instead
        // of creating one.
        if (syncManager == null) {
            CookieSyncHelper.getSingleton();
        }
        syncManager.getInstance();
        return CookieSyncHelper.getSingleton();
    }

    private static void initSyncManager(Context context) {
        syncManager.init(context);
    }


    /**
     * 会同步到磁盘。
     */
    public void sync() {
        // Delegates to the impl, whose field must already have been set by init or
        // getSharedInstance.
        syncManager.sync();
    }

}
