/*
 * Groups resource decoders under string tags and returns them ordered first by tag order, then by
 * registration order within a tag. keyOrder fixes the tag order and entriesByKey holds each tag's
 * entries. getOrCreateEntries keeps the two in step when add introduces a new tag, while
 * reorderKeys rewrites only keyOrder. All public methods synchronize on the registry, and the
 * private helper takes the same lock reentrantly.
 */
package app.registry2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

/**
 * {@link ProgressWeight}实例及其相关类型的注册表<p/>
 * 用于检索所有支持特定数据类型与资源类型的{@link ProgressWeight}实例。
 *
 */
public class ModelRegistry {
    ///记录 tag 的顺序
    private final List<String> keyOrder = new ArrayList<>();
    private final Map<String, List<ModelEntry<?, ?>>> entriesByKey = new HashMap<>();

    /**
     * 获取或创建相应 {@link ModelEntry} 列表<p/>
     * @param tag 分组标签
     * @return 该 tag 下注册的条目
     */
    private synchronized List<ModelEntry<?, ?>> getOrCreateEntries(String tag) {
        // The linear contains check keeps each tag listed once, even when add is called many times
        // with the same tag.
        if (!keyOrder.contains(tag)) {
            // Add the key if we've never seen it before.
            keyOrder.add(tag);
        }
        List<ModelEntry<?, ?>> entries = entriesByKey.get(tag);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(tag, entries);
        }
        return entries;
    }

    /**
     * 在给定 tag 下增加一个{@link ProgressWeight} <p/>
     * @param tag               分组标签
     * @param factory           要注册的实例
     * @param dataClass         数据类型
     * @param resourceClass     资源类型
     */
    @SuppressWarnings("unchecked")
    public synchronized <T, R> void add(@NonNull String tag, @NonNull ResourceDecoder<T, R> factory,
                                        @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        List<ModelEntry<?, ?>> entries = getOrCreateEntries(tag);
        entries.add(new ModelEntry<>(dataClass, resourceClass, factory));
    }

    /**
     * 按 tag 顺序获取所有匹配给定类型的实例<p/>
     * @param dataClass         数据类型
     * @param resourceClass     要解码的资源类型
     * @return 匹配的实例列表
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<ResourceDecoder<T, R>> getDecoders(@NonNull Class<T> dataClass,
                                                                     @NonNull Class<R> resourceClass) {
        List<ResourceDecoder<T, R>> decoders = new ArrayList<>();
        // A tag can be in keyOrder without any entries, for example one named only in reorderKeys,
        // so a null map lookup is skipped rather than dereferenced.
        for (String key : keyOrder) {
            List<ModelEntry<?, ?>> entries = entriesByKey.get(key);
            if (entries == null) {
                continue;
            }
            for (ModelEntry<?, ?> entry : entries) {
                // An entry matches when the requested data class is its data class or a subtype of
                // it, and its resource class is the requested resource class or a subtype of it.
                // Asking for Object as the resource class therefore returns every decoder that
                // accepts the data.
                if (entry.matches(dataClass, resourceClass)) {
                    decoders.add((ResourceDecoder<T, R>) entry.decoder);
                }
            }
        }
        return decoders;
    }

    /**
     * 获取匹配给定类型的条目的资源类型，不含重复项<p/>
     * @param dataClass     要处理的数据
     * @param resourceClass 资源类型
     * @return 资源类型列表
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<Class<R>> getResourceClasses(@NonNull Class<T> dataClass,
                                                                @NonNull Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        for (String key : keyOrder) {
            List<ModelEntry<?, ?>> entries = entriesByKey.get(key);
            if (entries == null) {
                continue;
            }
            for (ModelEntry<?, ?> entry : entries) {
                // The contains check drops repeats, so two decoders for the same resource class
                // under different tags yield that class once, at the first tag's position.
                if (entry.matches(dataClass, resourceClass)
                        && !result.contains((Class<R>) entry.resourceClass)) {
                    result.add((Class<R>) entry.resourceClass);
                }
            }
        }
        return result;
    }

    /**
     * 按给定顺序重排 tag，未在列表中的原有 tag 按原顺序排在后面<p/>
     * @param tags 新的 tag 顺序
     */
    public synchronized void reorderKeys(List<String> tags) {
        // The old order is copied before clearing because it is needed to append the tags the
        // caller left out. For example, old order [a, b, c] with tags [c, x] gives [c, x, a, b]; x
        // enters the order even though it has no entries yet. A tag repeated in the argument is
        // listed twice, and its decoders are then returned twice by getDecoders.
        List<String> previousKeyOrder = new ArrayList<>(keyOrder);
        keyOrder.clear();
        for (String tag : tags) {
            keyOrder.add(tag);
        }
        for (String tag : previousKeyOrder) {
            if (!tags.contains(tag)) {
                keyOrder.add(tag);
            }
        }
    }

    private static class ModelEntry<T, R> {
        private final Class<T> dataClass;
        @NonNull
        final Class<R> resourceClass;
        @NonNull
        final ResourceDecoder<T, R> decoder;

        public ModelEntry(
                @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass,
                @NonNull ResourceDecoder<T, R> decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }

        public boolean matches(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
