package com.galtaren.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入银行卡号时每4位插入一个空格，例如 "6222020200112233" 显示为 "6222 0202 0011 2233"。
 * Callers strip the spaces before using the number. The caret stays after the same digit it
 * followed before the regrouping.
 */
public class SpaceTextWatcher implements TextWatcher {
    private EditText editText;
    // true while this watcher rewrites the text, so its own change is not handled again
    private boolean isFormatting;

    public SpaceTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isFormatting) {
            return;
        }
        String text = s.toString();
        // Text set from code may come without a caret; it then counts as being at the end.
        int selection = editText.getSelectionEnd();
        if (selection < 0 || selection > text.length()) {
            selection = text.length();
        }
        int digitsBeforeCaret = 0;
        for (int i = 0; i < selection; i++) {
            if (text.charAt(i) != ' ') {
                digitsBeforeCaret++;
            }
        }
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String formatted = sb.toString();
        if (formatted.equals(text)) {
            return;
        }
        isFormatting = true;
        s.replace(0, s.length(), formatted);
        isFormatting = false;
        // n digits before the caret are followed by (n - 1) / 4 spaces, e.g. 5 digits -> "1234 5|".
        int caret = digitsBeforeCaret == 0 ? 0 : digitsBeforeCaret + (digitsBeforeCaret - 1) / 4;
        editText.setSelection(Math.min(caret, s.length()));
    }
}
