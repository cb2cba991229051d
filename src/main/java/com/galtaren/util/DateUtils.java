/*
 * Converts between Date objects and the app's text formats, building a new SimpleDateFormat on
 * each call; parse() tries a fixed list of patterns in order, and the call-log helpers count how
 * many calendar days a record time lies before today.
 */
package com.galtaren.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期和时间的格式转换
 */
public class DateUtils {
    /** 应用内保存和显示日期用的文字格式（本地库、个人信息、名片时间） */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** 通话记录的时间格式 */
    private static final String RECORD_PATTERN = "yyyy.MM.dd HH:mm:ss";
    /**
     * 能识别的日期文字：应用格式、只有日期，以及服务器发来的英文格式
     * （Date.toString() 和 Gson 默认的 "Jan 2, 1990 12:00:00 AM" 两种写法）
     */
    private static final String[] PARSE_PATTERNS = {
            DATE_TIME_PATTERN,
            "yyyy-MM-dd",
            "EEE MMM dd HH:mm:ss zzz yyyy",
            "MMM d, yyyy h:mm:ss a",
            "MMM d, yyyy, h:mm:ss a",
            "MMM d, yyyy"
    };

    /**
     * 请求认证用的时间戳，形如 "20160103121212"。它被拼进 "号码:密钥:时间戳" 后再加密，
     * 服务器按 ':' 拆分，所以不能含冒号。
     */
    public static String getSystemTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 日期转为 "yyyy-MM-dd HH:mm:ss"，null 返回 null
     */
    public static String getDateToString(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(date);
    }

    /**
     * getDateToString 的反向转换；空串或无法识别时返回 null
     */
    public static Date getStringToDate(String text) {
        return parse(text);
    }

    /**
     * 英文格式的日期（服务器发来的生日）转为 "yyyy-MM-dd HH:mm:ss"。
     * 已是应用格式或无法识别的文字原样返回，null 返回 null。
     */
    public static String english2String(String text) {
        // Text that parses is reformatted, so "Jan 2, 1990 12:00:00 AM" becomes "1990-01-02
        // 00:00:00" and a date-only "1990-01-02" gains " 00:00:00".
        Date date = parse(text);
        if (date == null) {
            return text;
        }
        return getDateToString(date);
    }

    /**
     * 比较头像版本号（时间戳），服务器的版本比本地新时返回 true，即需要重新下载。
     * 只比较其中的数字，所以 "20160103121212" 和 "2016-01-03 12:12:12" 可以互比。
     */
    public static boolean compareTwoTime(String localTime, String serverTime) {
        String local = digits(localTime);
        String server = digits(serverTime);
        // An empty server value never triggers a download; an empty local value with a non-empty
        // server value always does.
        if (server.length() == 0) {
            return false;
        }
        if (local.length() == 0) {
            return true;
        }
        // 位数不同时补齐再按字典序比较
        int length = Math.max(local.length(), server.length());
        // Right-padding with zeros aligns precision: local "2016-01-03 12:12:12" gives
        // 20160103121212 and server "20160104" gives 20160104000000, which compares greater, so
        // the result is true.
        return padRight(server, length).compareTo(padRight(local, length)) > 0;
    }

    /**
     * 通话时间（"yyyy.MM.dd HH:mm:ss"）是否在今天
     */
    public static boolean IsToday(String time) throws ParseException {
        return daysBefore(time) == 0;
    }

    /**
     * 通话时间是否在昨天
     */
    public static boolean IsYesterday(String time) throws ParseException {
        return daysBefore(time) == 1;
    }

    /**
     * 通话时间是否在前天
     */
    public static boolean IsBeforeYesterday(String time) throws ParseException {
        return daysBefore(time) == 2;
    }

    // 该时间所在的日子比今天早几天（今天为 0，将来为负数）
    private static int daysBefore(String time) throws ParseException {
        // Only the call-log layout is accepted; any other text throws ParseException.
        Date date = new SimpleDateFormat(RECORD_PATTERN, Locale.CHINA).parse(time);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        int days = 0;
        // A time earlier today is before now but already on today's date, so the loop runs zero
        // times and 0 is returned.
        if (day.before(today)) {
            while (day.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                    || day.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
                // Steps forward one day at a time until year and day-of-year match today;
                // yesterday 23:00 matches after one step. Counting stops after the third step, so
                // anything older returns 3.
                day.add(Calendar.DAY_OF_YEAR, 1);
                days++;
                if (days > 2) {
                    break;
                }
            }
        } else if (day.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || day.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            // Any later calendar day is reported as -1, whatever its distance.
            days = -1;
        }
        return days;
    }

    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        // DateFormat.parse accepts a matching prefix and ignores the rest, so the patterns run
        // longest first; otherwise "yyyy-MM-dd" would match a full date-time and drop its time.
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern,
                    pattern.startsWith("yyyy") ? Locale.CHINA : Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return null;
    }

    private static String digits(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\D", "");
    }

    private static String padRight(String text, int length) {
        StringBuilder builder = new StringBuilder(text);
        while (builder.length() < length) {
            builder.append('0');
        }
        return builder.toString();
    }
}
