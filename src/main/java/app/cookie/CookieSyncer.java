/*
 * Contract for creating, fetching and syncing a cookie sync manager.
 */
package app.cookie;

import android.content.Context;

public interface CookieSyncer {
    public void init(Context context);   // 初始化一个 CookieSyncManager。
    public void getInstance();//实现获取实例的逻辑。
    public void sync(); //同步
}
