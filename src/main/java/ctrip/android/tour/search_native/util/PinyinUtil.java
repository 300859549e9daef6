package ctrip.android.tour.search_native.util;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin without tone marks, e.g. "北京" gives "beijing". Other
 * characters pass through; null gives null.
 */
public class PinyinUtil {
    private static Transliterator transliterator;

    public static String toPinyin(String source) {
        if (source == null) {
            return null;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(source).replace(" ", "");
    }
}
