package com.galtaren.view;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音
 *
 * Uses the ICU transliterator of Android (API 24+): "Han-Latin/Names" reads each Chinese
 * character as the pinyin of a name (so 曾 is "zeng", 单 is "shan"), "Latin-ASCII" drops the tone
 * marks. "张三" gives "zhang san"; letters, digits and other characters are kept as they are.
 */
public class CharacterParser {

    private static CharacterParser instance;

    private Transliterator mTransliterator;

    private CharacterParser() {
        mTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 把字符串里的汉字转成拼音(小写，不带声调)
     */
    public synchronized String getSelling(String chs) {
        return mTransliterator.transliterate(chs);
    }
}
