/*
 * Adapts Android's CookieSyncManager to CookieSyncer. It keeps the platform instance returned by
 * either createInstance or getInstance, and sync uses whichever was stored last.
 */
package app.cookie;

import android.content.Context;
import android.webkit.CookieSyncManager;

public class CookieSyncManagerImpl implements CookieSyncer {
    /**
     * Null until init or getInstance runs; sync relies on it being set.
     */
    private CookieSyncManager syncManager;

    /**
     * 调用后，会立刻初始化一个 CookieSyncManager。
     */
    @Override
    public void init(Context context) {
        syncManager = CookieSyncManager.createInstance(context);

    }

    /**
     * 获取已初始化的 CookieSyncManager 实例。
     */
    @Override
    public void getInstance() {
        syncManager = CookieSyncManager.getInstance();
    }

    @Override
    public void sync() {
        // Uses the instance stored by the most recent init or getInstance call.
        syncManager.sync();
    }
}
