package com.alsania.view;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into its pinyin in plain Latin letters ("中国" gives "zhong guo"), for
 * sorting names by their first letter; other text is returned in Latin letters as well.
 */
public class PinyinConverter {

    private static PinyinConverter instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    /** The pinyin of text; "" for null. */
    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        return transliterator.transliterate(text);
    }
}
