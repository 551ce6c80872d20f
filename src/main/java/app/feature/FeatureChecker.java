/*
 * Reports whether the beauty feature is available; the answer is fixed and ignores the checker
 * passed in.
 */
package app.feature;

import com.garreza.st.interfaces.BeautyFeatureChecker;

/**
 * 特效能力查询。
 */
public final class FeatureChecker {

    /**
     * @return 始终返回 {@code false}，即不支持特效
     */
    public static boolean isSupported(BeautyFeatureChecker beautyFeatureChecker) {
        return false;
    }
}
