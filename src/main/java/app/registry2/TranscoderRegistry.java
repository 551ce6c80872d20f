/*
 * Caches a LoadPath for each triple of data, resource and transcode classes. When no path exists,
 * it records a shared placeholder, so callers can tell a known absence from a triple that was
 * never stored. get borrows a reusable key through acquireKey and returns it to the slot
 * afterwards, while put always stores a fresh key. The map is guarded by locking it, and
 * isEmptyTranscoder recognises the placeholder.
 */
package app.registry2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.util.MultiClassKey;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

/**
 * 管理当前使用的数据加载器<p/>
 */
public class TranscoderRegistry {
    ///表示没有可用加载路径的空占位实例
    private static final LoadPath<?, ?, ?> emptyTranscoder =
            new LoadPath<>(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(
                            new DecodePath<>(
                                    Object.class,
                                    Object.class,
                                    Object.class,
                                    Collections.emptyList(),
                                    new UnitTranscoder<>(),
                                    null)), null);


    ///数据加载器的缓存
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache =
            new ArrayMap<MultiClassKey, LoadPath<?, ?, ?>>();

    ///用于复用{@link MultiClassKey}实例
    private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

    /**
     * 从keyRef中取出复用的{@link MultiClassKey}实例，若为空则新建一个，并设置为给定类型
     * @param dataClass
     * @param resourceClass
     * @param transcodeClass
     * @return 设置好的 key
     */
    private MultiClassKey acquireKey(Class<?> dataClass, Class<?> resourceClass,
                                     Class<?> transcodeClass) {
        // getAndSet(null) gives this call sole use of the key. A concurrent caller finds the slot
        // empty and creates its own key, and whichever call finishes last leaves its key in the
        // slot.
        MultiClassKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }


    /**
     * 根据给定类型组合查找缓存的{@link LoadPath}<p/>
     * @param dataClass
     * @param resourceClass
     * @param transcodeClass
     * @return 缓存的 {@link LoadPath}，没有则返回 {@code null}
     */
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            @NonNull Class<Data> dataClass,
            @NonNull Class<TResource> resourceClass,
            @NonNull Class<Transcode> transcodeClass) {
        MultiClassKey key = acquireKey(dataClass, resourceClass, transcodeClass);
        LoadPath<Data, TResource, Transcode> result;
        synchronized (cache) {
            // A null result means the triple was never put; a null path that was stored comes back
            // as the placeholder instead.
            result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        keyRef.set(key);
        return result;
    }

    /**
     * 缓存给定类型组合的{@link LoadPath}，传入 {@code null} 时缓存空占位实例<p/>
     * @param dataClass
     * @param resourceClass
     * @param transcodeClass
     * @param path
     */
    public void put(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass,
            @Nullable LoadPath<?, ?, ?> path) {
        synchronized (cache) {
            // The key is freshly built because the pooled key is changed by the next get and must
            // never sit inside the map.
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    path != null ? path : emptyTranscoder);
        }
    }

    /**
     * 判断给定的{@link LoadPath}是否为空占位实例<p/>
     * @param path
     * @return 如果给定的loadPath表示没有可用的加载路径，则返回true <p/>
     */
    public boolean isEmptyTranscoder(@Nullable LoadPath<?, ?, ?> path) {
        // Calling equals on the placeholder rather than on path lets a null path be passed without
        // a null dereference.
        return emptyTranscoder.equals(path);
    }
}
