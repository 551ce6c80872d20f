/*
 * Turns material package names into Android string resources for three categories. A static block
 * fills one HashMap when the class loads. Each rule is keyed by the category name, "#" and the
 * name cut at its first underscore. find applies the same cut to its input, so a name with a
 * suffix after "_" lands on the registered rule; findResId reduces the result to the resource id.
 * Because keys carry the category, one name such as "自然" maps to different resources as a style, a
 * filter and a makeup entry.
 */
package com.garreza.st.utils.i18n;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.drameren.ui.R;

import java.util.HashMap;
import java.util.Map;

public final class MaterialNameI18nMapper {

    /**
     * Both add and find build keys through buildKey, so this separator stays consistent between
     * registration and lookup.
     */
    private static final String KEY_SEPARATOR = "#";

    // 规则表：key = type + "#" + normalizedZipName
    private static final Map<String, MaterialNameRule> RULES = new HashMap<>();

    static {
        // Each init method registers one category. Within a category a later add with the same
        // normalised name replaces the earlier rule, so call order decides which one wins.
        initStyleRules();
        initFilterRules();
        initMakeupRules();
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private MaterialNameI18nMapper() {
    }

    // ======================= Public API =======================

    @Nullable
    public static Integer findResId(@NonNull MaterialType type, @Nullable String rawZipName) {
        // Returns the boxed id or null when no rule matches, so callers must check for null before
        // unboxing.
        MaterialNameRule rule = find(type, rawZipName);
        return rule == null ? null : rule.resId;
    }

    @Nullable
    public static MaterialNameRule find(@NonNull MaterialType type, @Nullable String rawZipName) {
        // Example: " 经典_v2 " is trimmed to "经典_v2" and cut at the underscore to "经典". The key
        // "STYLE#经典" then returns the style_classic rule. A null type or null name gives null.
        if (type == null || rawZipName == null) return null;

        String zipName = normalizeZipName(rawZipName);
        // A blank or whitespace-only name normalises to "" and stops here.
        if (zipName.isEmpty()) return null;

        // 先查归一化后的 key
        String key = buildKey(type, zipName);
        MaterialNameRule rule = RULES.get(key);
        if (rule != null) return rule;

        // 兜底：如果归一化后没命中，允许用 trim 后的原始值再试一次（比如含下划线后缀）
        String trimmed = rawZipName.trim();
        // The retry runs only when normalisation changed the name, that is, when an underscore
        // after the first character was cut away.
        if (!trimmed.equals(zipName)) {
            rule = RULES.get(buildKey(type, trimmed));
        }

        return rule;
    }

    /**
     * 统一命名规则：取 '_' 之前的前缀。
     */
    @NonNull
    public static String normalizeZipName(@Nullable String rawZipName) {
        // Both registration and lookup pass through here, so any change alters every key.
        if (rawZipName == null) return "";
        String s = rawZipName.trim();
        if (s.isEmpty()) return "";

        // The check is idx > 0, so a leading underscore is not a separator and "_abc" stays whole.
        // "美颜1_x" becomes "美颜1", and spaces before the underscore are trimmed as well.
        int idx = s.indexOf('_');
        if (idx > 0) {
            return s.substring(0, idx).trim();
        }
        return s;
    }

    // ======================= Init Rules =======================

    private static void initStyleRules() {
        // Several aliases share one resource, for example "淡颜" and "淡雅", so differently named
        // packages show the same label.
        MaterialType t = MaterialType.STYLE;

        // Style 基础风格
        add(t, "白茶2", R.string.str_style_qing_mo, "清茉");
        add(t, "直播", R.string.whole_zhibo);
        add(t, "美播", R.string.whole_meibo);
        add(t, "k歌", R.string.whole_kge);
        add(t, "经典", R.string.style_classic);

        add(t, "淡颜", R.string.str_style_elegant);
        add(t, "淡雅", R.string.str_style_elegant);
        add(t, "清茉", R.string.str_style_qing_mo);

        add(t, "千金妆", R.string.str_style_noble);
        add(t, "贵气妆", R.string.str_style_noble);

        add(t, "兔系妆", R.string.str_style_rabbit);
        add(t, "萌兔妆", R.string.str_style_rabbit);

        add(t, "甜心女高", R.string.str_style_sakura_girl);
        add(t, "樱花少女", R.string.str_style_sakura_girl);

        add(t, "女高学姐", R.string.str_style_campus_senior);
        add(t, "校园学姐", R.string.str_style_campus_senior);

        add(t, "头像感", R.string.str_style_orange);
        add(t, "橘韵", R.string.str_style_orange);

        add(t, "美颜1", R.string.style_meiyan1);
        add(t, "美颜2", R.string.style_meiyan2);
        add(t, "美颜3", R.string.style_meiyan3);

        add(t, "C位2", R.string.style_cwei2);

        add(t, "纯爱", R.string.style_chunai);
        add(t, "女神", R.string.style_nvshen);
        add(t, "通勤", R.string.style_tongqin);

        add(t, "质感1", R.string.style_zhigan1);
        add(t, "质感2", R.string.style_zhigan2);
        add(t, "素颜", R.string.style_suyan);
        add(t, "自然", R.string.style_ziran);
        add(t, "质感3", R.string.style_zhigan3);
        add(t, "淡妆", R.string.style_danzhuang);

        add(t, "英俊", R.string.style_yingjun);
        add(t, "星辰", R.string.style_xingchen);
        add(t, "气色", R.string.style_qise);
        add(t, "万能", R.string.style_wanneng);
        add(t, "星橙", R.string.style_xingcheng);

        add(t, "痞幼", R.string.style_piyou);
        add(t, "粉兔", R.string.style_fentu);
        add(t, "精灵", R.string.style_jingling);
        add(t, "可爱", R.string.style_keai);
        add(t, "千金", R.string.style_qianjin);

        add(t, "韩式学院", R.string.style_hanshixueyuan);
        add(t, "清纯初恋", R.string.style_qingchunchulian);
        add(t, "宝宝", R.string.style_baobao);
        add(t, "硬朗", R.string.style_yinglang);
        add(t, "阳光", R.string.style_yangguang);
        add(t, "学妹", R.string.style_xuemei);
        add(t, "学姐", R.string.style_xuejie);
        add(t, "仙子毛", R.string.style_xianzimao);
        add(t, "牛奶", R.string.style_niunai);
        add(t, "酷帅", R.string.style_kushuai);
        add(t, "精致", R.string.style_jingzhi);

        add(t, "纯欲", R.string.style_chunyu);
        add(t, "初恋", R.string.style_chulian);
        add(t, "茶艺", R.string.style_chayi);
        add(t, "白茶", R.string.style_baicha);

        add(t, "奶杏", R.string.style_naixing);
        add(t, "红丝绒", R.string.style_hongsirong);
        add(t, "油画", R.string.style_youhua);

        add(t, "减龄2", R.string.style_jianling2);
        add(t, "欧美", R.string.style_oumei);
        add(t, "微醺", R.string.style_weixun);

        add(t, "甜美", R.string.style_tianmei);
        add(t, "碎钻", R.string.style_suizuan);
        add(t, "少女2", R.string.style_shaonv2);
        add(t, "少女", R.string.style_shaonv);
        add(t, "水蜜桃", R.string.style_shuimitao);

        add(t, "雀斑", R.string.style_queban);
        add(t, "氧气", R.string.style_yangqi);
        add(t, "葡萄冰", R.string.style_putaobing);
        add(t, "欧美2", R.string.style_oumei2);
        add(t, "男团", R.string.style_nantuan);
        add(t, "蜜桃", R.string.style_mitao);
        add(t, "梦幻妆", R.string.style_menghuanzhuang);
        add(t, "美痣", R.string.style_meizhi);
        add(t, "猫眼妆", R.string.style_maoyanzhuang);
        add(t, "蓝色清透", R.string.style_lanseqingtou);
        add(t, "蓝风", R.string.style_lanfeng);
        add(t, "好运", R.string.style_haoyun);
        add(t, "橘色元气", R.string.style_juqiyuanqi);
        add(t, "吉普赛", R.string.style_jipusai);
        add(t, "减龄", R.string.style_jianling);
        add(t, "混血", R.string.style_hunxue);
        add(t, "红酒", R.string.style_hongjiu);
        add(t, "红酒2", R.string.style_hongjiu2);
        add(t, "高级金棕", R.string.style_gaojijinzong);
        add(t, "粉红无辜", R.string.style_fenhongwugu);
        add(t, "超A星星妆", R.string.style_chaoaxingzhuang);
        add(t, "C位", R.string.style_cwei);
        add(t, "白色眼线", R.string.style_baiseyanxian);
        add(t, "暗调", R.string.style_andiao);
        add(t, "湛蓝", R.string.style_zhanlan);
        add(t, "暗调妆容", R.string.style_andiao); // “暗调/暗调妆容”合并到一个资源上
        // This Latin key is separate from "白茶2" and maps to a different resource.
        add(t, "baicha2", R.string.style_baicha2);

    }

    private static void initFilterRules() {
        // Names also registered under STYLE or MAKEUP, such as "自然", do not clash because the
        // FILTER prefix makes a distinct key.
        MaterialType t = MaterialType.FILTER;

        add(t, "粉白1", R.string.str_filter_pink1);
        add(t, "粉白2", R.string.str_filter_pink2);
        add(t, "海盐", R.string.str_filter_sea_salt);
        add(t, "胡桃木", R.string.str_filter_walnut);
        add(t, "冷白皮", R.string.str_filter_cold_white_skin);

        add(t, "明肤1", R.string.str_filter_brightening1);
        add(t, "明肤2", R.string.str_filter_brightening2);

        add(t, "山本1", R.string.str_filter_yamamoto1);
        add(t, "山本2", R.string.str_filter_yamamoto2);

        add(t, "甜橘", R.string.str_filter_orange);
        add(t, "椰林", R.string.str_filter_coconut_grove);

        add(t, "IG白1", R.string.str_filter_ig_white1);
        add(t, "IG白2", R.string.str_filter_ig_white2);

        add(t, "繁花1", R.string.str_filter_flowers1);
        add(t, "繁花场景", R.string.str_filter_flower_scene);

        add(t, "过期卷1", R.string.str_filter_expired_volume1);
        add(t, "过期卷2", R.string.str_filter_expired_volume2);

        add(t, "奥林巴斯U1", R.string.str_filter_olympus_u1);
        add(t, "奥林巴斯U2", R.string.str_filter_olympus_u2);

        add(t, "低保真", R.string.str_filter_lowfidelity);

        add(t, "红运1", R.string.str_filter_lucky1);
        add(t, "红运2", R.string.str_filter_lucky2);

        add(t, "胡桃木2", R.string.str_filter_walnut2);

        add(t, "莱卡11", R.string.str_filter_leica11);
        add(t, "莱卡12", R.string.str_filter_leica12);
        add(t, "莱卡21", R.string.str_filter_leica21);
        add(t, "莱卡22", R.string.str_filter_leica22);

        add(t, "千禧", R.string.str_filter_millennium);
        add(t, "自然", R.string.str_filter_natural);
    }

    private static void initMakeupRules() {
        // Same keying as the other categories, with the MAKEUP prefix.
        MaterialType t = MaterialType.MAKEUP;

        add(t, "长眼", R.string.str_makeup_material_long_eyes);
        add(t, "自然", R.string.str_makeup_material_natural);
        add(t, "娃娃", R.string.str_makeup_material_doll);
        add(t, "桃花", R.string.str_makeup_material_peach_blossom);
        add(t, "圆眼", R.string.str_makeup_material_round_eye);
        add(t, "可爱", R.string.str_makeup_material_lovel);
        add(t, "欧式", R.string.str_makeup_material_european);
        add(t, "平行", R.string.str_makeup_material_parallel);
        add(t, "开扇", R.string.str_makeup_material_fan_shaped);
        add(t, "新月", R.string.str_makeup_material_moon);
        add(t, "纤细", R.string.str_makeup_material_slender);
    }

    // ======================= Helpers =======================

    private static void add(@NonNull MaterialType type,
                            @NonNull String zipOrAlias,
                            @StringRes int resId) {
        // Registers a rule without a Chinese note.
        add(type, zipOrAlias, resId, null);
    }

    private static void add(@NonNull MaterialType type,
                            @NonNull String zipOrAlias,
                            @StringRes int resId,
                            @Nullable String noteZh) {
        // Null or blank aliases are skipped. The note is stored on the rule but plays no part in
        // the key.
        if (type == null || zipOrAlias == null) return;

        String k = normalizeZipName(zipOrAlias);
        if (k.isEmpty()) return;

        // HashMap.put replaces any rule already stored under this key.
        RULES.put(buildKey(type, k), new MaterialNameRule(type, k, resId, noteZh));
    }

    @NonNull
    private static String buildKey(@NonNull MaterialType type, @NonNull String zipName) {
        // Uses the enum constant name, so FILTER with "海盐" gives "FILTER#海盐".
        return type.name() + KEY_SEPARATOR + zipName;
    }
}
