/*
 * Collects the string identifiers for effect categories and items, grouped by prefix into beauty,
 * filter, makeup, sticker, style, try-on category and try-on makeup sets. The individual constants
 * are declared in alphabetical order. The list and array fields at the end give each group its own
 * order by naming the same constants in a chosen sequence. Callers can walk a group in that order
 * by iterating its list, or match one received string against a single constant, because both use
 * identical values. The fields hold plain strings, so matching depends on exact, case-sensitive
 * equality with these values.
 */
package com.garreza.st.utils;

import java.util.Arrays;
import java.util.List;

public class EffectUIDConstants {
    /**
     * Beauty category keys: all eleven appear exactly once in listBeautyCategory, which decides
     * their order.
     */
    public static final String BEAUTY_CATEGORY_3D_PLASTIC = "beauty_category_3d_plastic";
    public static final String BEAUTY_CATEGORY_ADJUST = "beauty_category_adjust";
    public static final String BEAUTY_CATEGORY_BASE = "beauty_category_base";
    public static final String BEAUTY_CATEGORY_BODY = "beauty_category_body";
    public static final String BEAUTY_CATEGORY_BOKEH = "beauty_category_bokeh";
    public static final String BEAUTY_CATEGORY_LIFT_FACE = "beauty_category_lift_face";
    public static final String BEAUTY_CATEGORY_PLASTIC_MICRO = "beauty_category_plastic_micro";
    public static final String BEAUTY_CATEGORY_PRESET = "beauty_category_preset";
    public static final String BEAUTY_CATEGORY_RESHAPE = "beauty_category_reshape";
    public static final String BEAUTY_CATEGORY_SKIN_TEXTURE = "beauty_category_skin_texture";
    public static final String BEAUTY_CATEGORY_WRINKLE = "beauty_category_wrinkle";
    /**
     * An item identifier rather than a category key: unlike its neighbours it has no category
     * prefix, and it appears in none of the lists below.
     */
    public static final String BEAUTY_ITEM_SKIN_TEXTURE_GAN = "gan_skin";
    /**
     * Filter category keys: all seven appear in listFilterCategory.
     */
    public static final String FILTER_CATEGORY_FILM = "filter_category_film";
    public static final String FILTER_CATEGORY_FOOD = "filter_category_food";
    public static final String FILTER_CATEGORY_PEOPLE = "filter_category_people";
    public static final String FILTER_CATEGORY_SCENERY = "filter_category_scenery";
    public static final String FILTER_CATEGORY_STILL_LIFE = "filter_category_still_life";
    public static final String FILTER_CATEGORY_TEXTURE = "filter_category_texture";
    public static final String FILTER_CATEGORY_VINTAGE = "filter_category_vintage";
    /**
     * Makeup category keys: all eleven appear in listMakeupCategory.
     */
    public static final String MAKEUP_CATEGORY_BLUSH = "makeup_category_blush";
    public static final String MAKEUP_CATEGORY_CONTOUR = "makeup_category_contour";
    public static final String MAKEUP_CATEGORY_DOUBLE_EYELID = "makeup_category_double_eyelid";
    public static final String MAKEUP_CATEGORY_EYEBALL = "makeup_category_eyeball";
    public static final String MAKEUP_CATEGORY_EYEBROW = "makeup_category_eyebrow";
    public static final String MAKEUP_CATEGORY_EYELASH = "makeup_category_eyelash";
    public static final String MAKEUP_CATEGORY_EYELINER = "makeup_category_eyeliner";
    public static final String MAKEUP_CATEGORY_EYEPAINTING = "makeup_category_eyepainting";
    public static final String MAKEUP_CATEGORY_EYESHADOW = "makeup_category_eyeshadow";
    public static final String MAKEUP_CATEGORY_HAIR = "makeup_category_hair";
    public static final String MAKEUP_CATEGORY_LIP = "makeup_category_lip";
    /**
     * Sticker category keys: seventeen constants in all, of which listStickerCategory names
     * fourteen.
     */
    public static final String STICKER_CATEGORY_2D = "sticker_category_2d";
    public static final String STICKER_CATEGORY_3D = "sticker_category_3d";
    public static final String STICKER_CATEGORY_ADD = "sticker_category_add";
    public static final String STICKER_CATEGORY_ANIMAL = "sticker_category_animal";
    public static final String STICKER_CATEGORY_AVATAR = "sticker_category_avatar";
    public static final String STICKER_CATEGORY_BACKGROUND_SEGMENT = "sticker_category_background_segment";
    public static final String STICKER_CATEGORY_BIG_HEAD = "sticker_category_big_head";
    public static final String STICKER_CATEGORY_EFFECT_PLAY = "sticker_category_effect_play";
    public static final String STICKER_CATEGORY_GRANULE = "sticker_category_granule";
    public static final String STICKER_CATEGORY_HANDLE = "sticker_category_handle";
    public static final String STICKER_CATEGORY_LOCAL = "sticker_category_local";
    public static final String STICKER_CATEGORY_MATTING = "sticker_category_matting";
    public static final String STICKER_CATEGORY_NEW = "sticker_category_new";
    public static final String STICKER_CATEGORY_SHADOW = "sticker_category_shadow";
    public static final String STICKER_CATEGORY_SYNC = "sticker_category_sync";
    public static final String STICKER_CATEGORY_TRANSFORMATION = "sticker_category_transformation";
    public static final String STICKER_CATEGORY_TRY_ON = "sticker_category_try_on";
    /**
     * Style category keys: all four appear in listStyleCategory.
     */
    public static final String STYLE_CATEGORY_FASHION = "style_category_fashion";
    public static final String STYLE_CATEGORY_LIGHT = "style_category_light";
    public static final String STYLE_CATEGORY_NATURE = "style_category_nature";
    public static final String STYLE_CATEGORY_ONE_BEAUTY = "style_category_one_beauty";
    /**
     * Try-on category keys use the prefix "tryon_" with no underscore. The makeup part keys below
     * use "try_on_", so code that matches on prefix has to treat the two groups separately.
     */
    public static final String TRYON_CATEGORY_BASIC = "tryon_category_basic";
    public static final String TRYON_CATEGORY_BRACELET = "tryon_category_bracelet";
    public static final String TRYON_CATEGORY_CAP = "tryon_category_cap";
    public static final String TRYON_CATEGORY_EARRING = "tryon_category_earring";
    public static final String TRYON_CATEGORY_GLASS = "tryon_category_glass";
    public static final String TRYON_CATEGORY_MAKEUP = "tryon_category_makeup";
    public static final String TRYON_CATEGORY_NAIL = "tryon_category_nail";
    public static final String TRYON_CATEGORY_SHOES = "tryon_category_shoes";
    public static final String TRYON_CATEGORY_WATCH = "tryon_category_watch";
    /**
     * Try-on makeup part keys: all eleven appear in tryOnMakeupList.
     */
    public static final String TRY_ON_MAKEUP_BLUSH = "try_on_makeup_blush";
    public static final String TRY_ON_MAKEUP_EYELINER = "try_on_makeup_eyeliner";
    public static final String TRY_ON_MAKEUP_EYE_BROW = "try_on_makeup_eye_brow";
    public static final String TRY_ON_MAKEUP_EYE_LASH = "try_on_makeup_eye_lash";
    public static final String TRY_ON_MAKEUP_EYE_PRINT = "try_on_makeup_eye_print";
    public static final String TRY_ON_MAKEUP_EYE_SHADOW = "try_on_makeup_eye_shadow";
    public static final String TRY_ON_MAKEUP_FOUNDATION = "try_on_makeup_foundation";
    public static final String TRY_ON_MAKEUP_HAIR = "try_on_makeup_hair";
    public static final String TRY_ON_MAKEUP_LIP = "try_on_makeup_lip";
    public static final String TRY_ON_MAKEUP_LIP_LINE = "try_on_makeup_lip_line";
    public static final String TRY_ON_MAKEUP_TRIMMING = "try_on_makeup_trimming";
    /**
     * Order of the try-on makeup parts: lip, hair and lip line come first and foundation comes
     * last. Unlike the category groups, this is a plain array rather than a List, so callers read
     * it by index or loop rather than through List methods.
     */
    public static String[] tryOnMakeupList = {TRY_ON_MAKEUP_LIP, TRY_ON_MAKEUP_HAIR, TRY_ON_MAKEUP_LIP_LINE, TRY_ON_MAKEUP_EYE_SHADOW, TRY_ON_MAKEUP_EYELINER, TRY_ON_MAKEUP_EYE_PRINT, TRY_ON_MAKEUP_EYE_LASH, TRY_ON_MAKEUP_EYE_BROW, TRY_ON_MAKEUP_BLUSH, TRY_ON_MAKEUP_TRIMMING, TRY_ON_MAKEUP_FOUNDATION};
    /**
     * The skin-texture entry is written as a literal, but it has the same value as
     * BEAUTY_CATEGORY_SKIN_TEXTURE, so equals matches either one. Arrays.asList returns a
     * fixed-size list: add or remove throws UnsupportedOperationException, while set still writes
     * into the backing array.
     */
    public static final List<String> listBeautyCategory = Arrays.asList(BEAUTY_CATEGORY_PRESET, BEAUTY_CATEGORY_BASE, BEAUTY_CATEGORY_RESHAPE, BEAUTY_CATEGORY_PLASTIC_MICRO, "beauty_category_skin_texture", BEAUTY_CATEGORY_3D_PLASTIC, BEAUTY_CATEGORY_BODY, BEAUTY_CATEGORY_ADJUST, BEAUTY_CATEGORY_BOKEH, BEAUTY_CATEGORY_LIFT_FACE, BEAUTY_CATEGORY_WRINKLE);
    public static final List<String> listFilterCategory = Arrays.asList(FILTER_CATEGORY_TEXTURE, FILTER_CATEGORY_FILM, FILTER_CATEGORY_VINTAGE, FILTER_CATEGORY_PEOPLE, FILTER_CATEGORY_SCENERY, FILTER_CATEGORY_STILL_LIFE, FILTER_CATEGORY_FOOD);
    public static final List<String> listMakeupCategory = Arrays.asList(MAKEUP_CATEGORY_HAIR, MAKEUP_CATEGORY_LIP, MAKEUP_CATEGORY_BLUSH, MAKEUP_CATEGORY_CONTOUR, MAKEUP_CATEGORY_EYEBROW, MAKEUP_CATEGORY_EYESHADOW, MAKEUP_CATEGORY_EYELINER, MAKEUP_CATEGORY_EYELASH, MAKEUP_CATEGORY_EYEBALL, MAKEUP_CATEGORY_EYEPAINTING, MAKEUP_CATEGORY_DOUBLE_EYELID);
    /**
     * STICKER_CATEGORY_ADD, STICKER_CATEGORY_LOCAL and STICKER_CATEGORY_SYNC are not in this list,
     * so iterating it never yields them; it starts with the "new" category.
     */
    public static final List<String> listStickerCategory = Arrays.asList(STICKER_CATEGORY_NEW, STICKER_CATEGORY_2D, STICKER_CATEGORY_3D, STICKER_CATEGORY_HANDLE, STICKER_CATEGORY_BACKGROUND_SEGMENT, STICKER_CATEGORY_TRANSFORMATION, STICKER_CATEGORY_GRANULE, STICKER_CATEGORY_ANIMAL, STICKER_CATEGORY_BIG_HEAD, STICKER_CATEGORY_SHADOW, STICKER_CATEGORY_MATTING, STICKER_CATEGORY_EFFECT_PLAY, STICKER_CATEGORY_AVATAR, STICKER_CATEGORY_TRY_ON);
    public static final List<String> listStyleCategory = Arrays.asList(STYLE_CATEGORY_ONE_BEAUTY, STYLE_CATEGORY_NATURE, STYLE_CATEGORY_LIGHT, STYLE_CATEGORY_FASHION);
    /**
     * The try-on order starts with the basic and makeup categories and ends with glasses and caps.
     */
    public static final List<String> listTryOnCategory = Arrays.asList(TRYON_CATEGORY_BASIC, TRYON_CATEGORY_MAKEUP, TRYON_CATEGORY_NAIL, TRYON_CATEGORY_SHOES, TRYON_CATEGORY_WATCH, TRYON_CATEGORY_BRACELET, TRYON_CATEGORY_EARRING, TRYON_CATEGORY_GLASS, TRYON_CATEGORY_CAP);
}
