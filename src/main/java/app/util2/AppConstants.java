/*
 * Shared statics: a fixed list of preset image ids, plus a public text value and an off-by-default
 * flag, both mutable.
 */
package app.util2;

public class AppConstants {

    public static String[] PRESET_IMAGE_IDS = new String[]{ //预设图片id数组
            "preset-id://4286427962_live_xiuse-mix2.png",
            "preset-id://4286427962_live_xiuse-mix3.png",
            "preset-id://4286427962_live_xiuse-mix4.png",};

    public static String cachedText = "";
    public static boolean enabled = false;
}
