package com.galtaren.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 像 RadioGroup 一样互斥的单选组, 但单选按钮可以放在子布局里(如弹窗中每行一个按钮)。
 * 某个按钮被选中时取消其他按钮, 并把它的 id 报给监听者。
 */
public class PopupWindowRadioGroup extends LinearLayout {
    private List<RadioButton> radioButtons = new ArrayList<>();
    private OnCheckedChangeListener mListener;
    // 取消其他按钮时不再处理它们的状态变化
    private boolean mProtectFromCheckedChange = false;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(PopupWindowRadioGroup group, int checkedId);
    }

    public PopupWindowRadioGroup(Context context) {
        super(context);
    }

    public PopupWindowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findRadioButtons(this);
    }

    // 找出所有层级里的单选按钮
    private void findRadioButtons(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                radioButtons.add(button);
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (mProtectFromCheckedChange || !isChecked) {
                            return;
                        }
                        mProtectFromCheckedChange = true;
                        for (RadioButton other : radioButtons) {
                            if (other != buttonView) {
                                other.setChecked(false);
                            }
                        }
                        mProtectFromCheckedChange = false;
                        if (mListener != null) {
                            mListener.onCheckedChanged(PopupWindowRadioGroup.this, buttonView.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                findRadioButtons((ViewGroup) child);
            }
        }
    }
}
