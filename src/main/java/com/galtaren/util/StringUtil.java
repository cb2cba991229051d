/*
 * String helpers for phone numbers, bank card numbers and JSON lists; addDivision and isMobile
 * first pass input through removeSymbol, so hyphens and whitespace never affect matching or
 * grouping.
 */
package com.galtaren.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 字符串处理：电话号码、银行卡号的整理和显示格式，JSON 数组解析
 */
public class StringUtil {

    /**
     * 去掉号码中的 "-" 和空白（保留 "+"），null 返回空串
     */
    public static String removeSymbol(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[\\s\\-]", "");
    }

    /**
     * 号码的显示格式：11 位手机号分为 xxx-xxxx-xxxx，其他号码去掉符号后原样返回；空号码返回空串
     */
    public static String addDivision(String phone) {
        String number = removeSymbol(phone);
        // Example: "138 0013 8000" becomes "13800138000" and is shown as "138-0013-8000"; 10-digit
        // numbers, or numbers not starting with 1, pass through.
        if (number.length() == 11 && number.charAt(0) == '1' && TextUtils.isDigitsOnly(number)) {
            return number.substring(0, 3) + "-" + number.substring(3, 7) + "-" + number.substring(7);
        }
        return number;
    }

    /**
     * 去掉换行和制表符以及首尾空格，null 返回空串
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[\\t\\r\\n]", "").trim();
    }

    /**
     * 是否为大陆手机号（可带 +86 或 86 前缀）
     */
    public static boolean isMobile(String phone) {
        if (phone == null) {
            return false;
        }
        // After cleanup the pattern needs an optional "+86" or "86", a 1, a digit 3 to 9 and nine
        // more digits: "+86 138-0013-8000" matches, "12800138000" does not.
        return removeSymbol(phone).matches("^(\\+?86)?1[3-9]\\d{9}$");
    }

    /**
     * 首字符是否为英文字母
     */
    public static boolean checkIsLetter(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char c = str.charAt(0);
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * 银行卡号每 4 位加一个空格，如 "6222 0000 1111 2222 333"
     */
    public static String bankCardNumAddDivision(String cardNum) {
        String number = cardNum == null ? "" : cardNum.replaceAll("\\s", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            // A space goes before every fourth character after the first, so 19 digits group as
            // 4-4-4-4-3.
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(number.charAt(i));
        }
        return builder.toString();
    }

    /**
     * 已分组的银行卡号只露出首尾两组，中间的数字换成 "*"，如 "6222 **** **** 2222"
     */
    public static String bankCardNumAddAsterisk(String groupedNum) {
        if (groupedNum == null) {
            return "";
        }
        int first = groupedNum.indexOf(' ');
        int last = groupedNum.lastIndexOf(' ');
        if (first < 0 || first == last) {
            return groupedNum;
        }
        // The middle slice runs from the first space up to the last, so "6222 0000 1111 2222"
        // keeps "6222" and " 2222" and masks the rest; with only two groups the input is returned
        // unchanged.
        String middle = groupedNum.substring(first, last).replaceAll("\\d", "*");
        return groupedNum.substring(0, first) + middle + groupedNum.substring(last);
    }

    /**
     * 把 JSON 数组解析成指定类型的列表
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls, Gson gson) {
        // The runtime-built List<cls> type carries the element class that erasure would otherwise
        // lose.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
