/*
 * Caches the class list found for each triple of data, resource and transcode classes, so a later
 * lookup of the same triple can skip recomputing it. Lookups borrow one reusable key from an
 * atomic slot instead of allocating a key per call. Stores always build a fresh key, because a key
 * held inside the map must not change afterwards. Map access is guarded by locking the map itself.
 */
package app.registry2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

/**
 * 缓存给定数据类型、资源类型与转码类型组合所对应的类列表<p/>
 */
public class DecodePathCache {
    ///用于复用{@link MultiClassKey}实例
    private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();
    ///类型组合到类列表的缓存<p/>
    private final ArrayMap<MultiClassKey, List<Class<?>>> cache =
            new ArrayMap<>();

    /**
     * 获取模板参数代表的一系列类型对应的类列表<p/>
     * @param dataClass         原始数据类型
     * @param resourceClass     数据格式化之后的数据
     * @param transcodeClass    通过转码处理获取到的数据类型
     * @return 缓存的类列表，没有则返回 {@code null}
     */
    @Nullable
    public List<Class<?>> getDecodePaths(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass) {
        List<Class<?>> decodePaths;

        ///每次都先获得一个{@link MultiClassKey}实例
        MultiClassKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }

        synchronized (cache) {
            decodePaths = cache.get(key);
        }

        ///放回 key 实例以供复用
        keyRef.set(key);

        return decodePaths;
    }

    /**
     * 缓存给定类型组合对应的类列表<p/>
     * @param dataClass         开始的原始数据格式化前的数据类型
     * @param resourceClass     数据格式化之后到数据
     * @param transcodeClass    数据通过转码得到的数据
     * @param decodePaths       要缓存的类列表
     */
    public void putDecodePaths(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass,
                               @NonNull Class<?> transcodeClass,
                               @NonNull List<Class<?>> decodePaths) {
        synchronized (cache) {
            // A new key is built here rather than the pooled one, since the pooled key is reset by
            // the next lookup and would then no longer match the entry it was stored under.
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    decodePaths);
        }
    }
}
