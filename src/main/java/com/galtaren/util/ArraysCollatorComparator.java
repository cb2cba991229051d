/*
 * Sorts contacts into sections by header and then by shown name using Chinese collation.
 */
package com.galtaren.util;

import android.text.TextUtils;

import com.galtaren.hx30.User;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 联系人列表排序：先按索引字母分段，"★"（常用联系人）在最前，A-Z 居中，"#" 在最后；
 * 同一段内按显示名（备注，没有备注时用用户名）的中文排序规则（拼音）排列。
 */
public class ArraysCollatorComparator implements Comparator<User> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(User u1, User u2) {
        String h1 = u1.getHeader();
        String h2 = u2.getHeader();
        // Examples: "★" against "Z" gives 0 - 1 = -1, so the frequent contact comes first; "B"
        // against "A" ties on rank, then "B".compareTo("A") is positive, so "A" comes first.
        int value = rank(h1) - rank(h2);
        if (value == 0 && rank(h1) == 1) {
            value = h1.compareTo(h2);
        }
        if (value == 0) {
            // Reached for two "★" rows, two rows of the same letter, or two rows both ranked 2;
            // Collator for Locale.CHINA orders Chinese names by pinyin.
            value = collator.compare(name(u1), name(u2));
        }
        return value;
    }

    // 段的先后：★ 为 0，字母为 1，其余（#、空）为 2
    private static int rank(String header) {
        if ("★".equals(header)) {
            return 0;
        }
        if (StringUtil.checkIsLetter(header)) {
            return 1;
        }
        return 2;
    }

    private static String name(User user) {
        String name = user.getUserComment();
        if (TextUtils.isEmpty(name)) {
            name = user.getUsername();
        }
        // A null name becomes "" so the collator never gets null, and such rows sort before named
        // ones in their section.
        return name == null ? "" : name;
    }
}
