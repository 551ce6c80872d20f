/*
 * Decides whether a beauty item or GAN skin feature may be used, based on state read from a
 * Context that implements BeautyFeatureChecker. Any other Context always passes. In target-person
 * mode, an item passes if it is flagged as supported or is a face-type item. Face type means it
 * has a click_goto_enum_num, or a beauty type in one of four inclusive ranges. GAN checks reject
 * only the two return codes defined below.
 */
package com.garreza.st.utils;

import android.content.Context;

import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.interfaces.BeautyFeatureChecker;

/**
 * 美颜功能校验辅助类
 * <p>
 * 负责："不支持角色时 Toast 拦截"类的校验逻辑。
 */
public class BeautyFeatureCheckHelper {

    // 各美颜大类对应的 beauty_type 段位
    private static final int FACE_RETOUCH_BEAUTY_TYPE_MIN = 141;
    private static final int FACE_RETOUCH_BEAUTY_TYPE_MAX = 144;
    private static final int RESHAPE_BEAUTY_TYPE_MIN = 201;
    private static final int RESHAPE_BEAUTY_TYPE_MAX = 205;
    private static final int PLASTIC_BEAUTY_TYPE_MIN = 301;
    private static final int PLASTIC_BEAUTY_TYPE_MAX = 340;
    private static final int FACE_LIFT_BEAUTY_TYPE_MIN = 350;
    private static final int FACE_LIFT_BEAUTY_TYPE_MAX = 353;
    private static final int BODY_BEAUTY_TYPE_MIN = 901;
    private static final int BODY_BEAUTY_TYPE_MAX = 916;

    /** GAN 不支持的返回码 */
    private static final int GAN_NOT_SUPPORT = -45;
    /** GAN API 不支持的返回码 */
    private static final int GAN_API_NOT_SUPPORT = -39;

    /**
     * 角色模式下判断美颜项是否不支持，不支持时 Toast 拦截
     *
     * @return true=允许（非角色模式，或该美颜项支持角色模式）；
     * false=角色模式下不支持
     */
    public static boolean checkBeautyItemAvailableWhenTargetMode(Context context, BeautyItemEntity item) {
        // Without the checker interface there is no mode to read, so the item is allowed.
        if (!(context instanceof BeautyFeatureChecker)) {
            return true;
        }
        BeautyFeatureChecker checker = (BeautyFeatureChecker) context;
        if (!checker.isTargetPersonBeautyEnabled()) {
            return true;
        }
        // The explicit flag is checked first. The type-range test only matters for items without
        // the flag. For example, an item with beauty_type 905, no flag and no face entries is
        // rejected in target mode.
        if (item.targetPersonBeautySupported || supportsFaceTargetBeauty(item)) {
            return true;
        }
        showTargetModeOnlyBodyToast();
        return false;
    }

    /**
     * 判断该美颜项是否为角色模式可用的人脸类美颜
     * （有 click_goto_enum_num，或 beauty_types / beauty_type 落在人脸类段位内）。
     */
    private static boolean supportsFaceTargetBeauty(BeautyItemEntity item) {
        if (item == null) {
            return false;
        }
        // Any non-null click_goto_enum_num counts as face-type, whatever its value.
        if (item.click_goto_enum_num != null) {
            return true;
        }
        // One face-range entry is enough. For example, beauty_types {901, 203} passes at 203.
        if (item.beauty_types != null) {
            for (int type : item.beauty_types) {
                if (isFaceTargetBeautyType(type)) {
                    return true;
                }
            }
        }
        // If beauty_types is present but has no face entry, beauty_type is still checked.
        return isFaceTargetBeautyType(item.beauty_type);
    }

    private static boolean isFaceTargetBeautyType(int beautyType) {
        // All bounds are inclusive. For example, 144 and 350 pass, while 145 and 349 fall in gaps
        // between ranges and fail.
        return (beautyType >= FACE_RETOUCH_BEAUTY_TYPE_MIN
                && beautyType <= FACE_RETOUCH_BEAUTY_TYPE_MAX)
                || (beautyType >= RESHAPE_BEAUTY_TYPE_MIN
                && beautyType <= RESHAPE_BEAUTY_TYPE_MAX)
                || (beautyType >= PLASTIC_BEAUTY_TYPE_MIN
                && beautyType <= PLASTIC_BEAUTY_TYPE_MAX)
                || (beautyType >= FACE_LIFT_BEAUTY_TYPE_MIN
                && beautyType <= FACE_LIFT_BEAUTY_TYPE_MAX);
    }

    /**
     * 判断 GAN 肤质美颜是否可用，不可用时 Toast 提示
     *
     * @return true=可用；false=不可用
     */
    public static boolean checkGanSkinAvailable(Context context) {
        // Only -45 and -39 block. Any other code, including a successful load, returns true.
        if (context instanceof BeautyFeatureChecker) {
            int loadGanModelRet = ((BeautyFeatureChecker) context).getLoadGanModelRet();
            if (loadGanModelRet == GAN_NOT_SUPPORT) {
                showGanNotSupportToast();
                return false;
            }
            if (loadGanModelRet == GAN_API_NOT_SUPPORT) {
                showGanApiNotSupportToast();
                return false;
            }
        }
        return true;
    }

    private static void showTargetModeOnlyBodyToast() {
    }

    private static void showGanApiNotSupportToast() {
    }

    private static void showGanNotSupportToast() {
    }
}
