/*
 * Lazily builds one video cache server capped at 512 MB (1024 * 1024 * 512 bytes) and returns that
 * same instance on later calls, so only the first caller's context is used.
 */
package app.cache4;

import android.content.Context;

import app.videocache.VideoCacheServer;

public class CacheFactory {

    private static VideoCacheServer cache;

    private static VideoCacheServer createCache(Context context) {
        //设置缓存文件的大小
        return new VideoCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 512L)//设置缓存大小为512M
                .build();
    }

    public static VideoCacheServer getCache(Context context) {
        if (cache == null)
            cache = createCache(context);
        return cache;
    }
}
