/*
 * Keeps an ordered list of encoders tied to data classes and answers a lookup with the first entry
 * registered for that class or one of its supertypes. Both public methods lock the registry
 * instance, so registration and lookup do not interleave.
 */
package app.registry2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

/**
 * 管理各种数据类型的解码器{@link Encoder}的注册表<p/>
 */
public class DecoderRegistry {
    /**
     * 已注册的条目
     */
    private final List<DecoderEntry<?>> entries = new ArrayList<>();

    /**
     * 增加解码器
     * @param dataClass         将要解码的数据类型
     * @param decoder           解码器
     */
    public synchronized <T> void register(Class<T> dataClass, Encoder<T> decoder) {
        entries.add(new DecoderEntry<>(dataClass, decoder));
    }

    /**
     * 获取支持特定数据类型的解码器
     * @param dataClass 将要解码的数据类型
     * @return 第一个匹配的解码器，没有则返回 {@code null}
     */
    @Nullable
    public synchronized <T> Encoder<T> getFactory(
            @NonNull Class<T> dataClass) {
        // The scan runs in registration order, so a supertype entry registered before a subtype
        // entry wins. For example, entries for Object then String make a String lookup return the
        // Object encoder, and registering the same class twice keeps both while only the first is
        // returned.
        for (DecoderEntry<?> entry : entries) {
            ///检查 dataClass 是否为该条目类型本身或其子类型
            if (entry.matches(dataClass)) {
                return (Encoder<T>) entry.factory;
            }
        }
        return null;
    }

    private static final class DecoderEntry<T> {
        private final Class<T> dataClass;
        final Encoder<T> factory;

        DecoderEntry(@NonNull Class<T> dataClass, Encoder<T> factory) {
            this.dataClass = dataClass;
            this.factory = factory;
        }

        boolean matches(@NonNull Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
