/*
 * Shows a date picker whose chosen date is written both to a TextView's text for display and to
 * its tag in the stored format, and converts stored birthdays to a date-only display string.
 */
package com.galtaren.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框和生日的显示格式
 */
public class DialogUtil {

    /**
     * 弹出日期选择框，初始为控件上已选的日期（没有则为今天）。
     * 选定后控件显示 "yyyy-MM-dd"，保存用的 "yyyy-MM-dd HH:mm:ss" 放在控件的 tag 里。
     */
    public static void showDateDialog(Activity activity, final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        Object tag = textView.getTag();
        // The tag, when set, takes precedence over the displayed text; a value that does not parse
        // leaves the picker on today.
        Date selected = DateUtils.getStringToDate(tag != null ? tag.toString() : textView.getText().toString());
        if (selected != null) {
            calendar.setTime(selected);
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                // Clearing the calendar zeroes the time fields, so the stored value always ends in
                // 00:00:00.
                date.clear();
                date.set(year, month, dayOfMonth);
                String stored = DateUtils.getDateToString(date.getTime());
                textView.setTag(stored);
                textView.setText(substringBirth(stored));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // 生日不能晚于今天
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * 保存的生日转为显示用的 "yyyy-MM-dd"：英文格式先转换，再截去时间部分
     */
    public static String substringBirth(String birth) {
        if (TextUtils.isEmpty(birth)) {
            return birth;
        }
        String value = DateUtils.english2String(birth.trim());
        // Only text that parses is cut to its first ten characters: "Jan 2, 1990 12:00:00 AM"
        // becomes "1990-01-02 00:00:00" and then "1990-01-02"; unrecognized text is returned
        // unchanged.
        if (value.length() > 10 && DateUtils.getStringToDate(value) != null) {
            return value.substring(0, 10);
        }
        return value;
    }
}
