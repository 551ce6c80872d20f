/*
 * Beauty effect categories, each holding a lowercase string value that stays inside the enum.
 */
package beauty;

public enum EffectCategory {
    BEAUTY("beauty"),
    PRESET("preset"),
    MAKEUP("makeup"),
    STICKER("sticker"),
    STYLE("style"),
    FILTER("filter");

    private final String value;

    EffectCategory(String value) {
        this.value = value;
    }
}
