/*
 * Holds resource encoders in registration order and returns the first one whose registered class
 * is the requested class or a supertype of it, or null when none matches. Registration and lookup
 * both synchronize on the registry, so the list is never read while it is being appended.
 */
package app.registry2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

/**
 * 管理特定数据类型编码器的注册表<p/>
 */
public class EncoderRegistry {

    ///编码器实例
    private final List<EncoderEntry<?>> encoders = new ArrayList<>();

    /**
     * 注册一个编码器<p/>
     * @param dataClass     数据类型
     * @param encoder       数据编码器
     */
    public synchronized <Z> void register(@NonNull Class<Z> dataClass, ResourceEncoder<Z> encoder) {
        encoders.add(new EncoderEntry<>(dataClass, encoder));
    }

    /**
     * 从注册了的编码器中找到可以对给定的数据类型进行编码的编码器(encoder)，数据类型不支持则返回{@code null}<p/>
     * @param dataClass     将要编码的数据类型
     * @param <Z>           目标类型参数的类型
     * @return              目标数据类型的编码器
     */
    @Nullable
    @SuppressWarnings("unchecked")
    // Checked by type comparison reflectively.
    public synchronized <Z> ResourceEncoder<Z> getEncoder(@NonNull Class<Z> dataClass) {
        // The size is read once before the loop. This works because the whole method holds the
        // registry lock, so register cannot grow the list during the scan.
        int size = encoders.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry<?> entry = encoders.get(i);
            if (entry.matches(dataClass)) {
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }
        return null;
    }

    private static final class EncoderEntry<T> {
        private final Class<T> encodedClass;
        final ResourceEncoder<T> encoder;

        EncoderEntry(@NonNull Class<T> encodedClass, ResourceEncoder<T> encoder) {
            this.encodedClass = encodedClass;
            this.encoder = encoder;
        }

        boolean matches(@NonNull Class<?> dataClass) {
            // Matching is by subtype, so an entry registered for Object accepts every class.
            return encodedClass.isAssignableFrom(dataClass);
        }
    }
}
