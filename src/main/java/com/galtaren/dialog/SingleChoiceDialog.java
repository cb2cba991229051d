/*
 * Builds a single-choice list dialog: the Builder collects a title, the rows, a row listener and
 * two buttons, and create() inflates the layout and wires them into a new SingleChoiceDialog. Row
 * clicks and button clicks are passed to the caller's DialogInterface.OnClickListener with the
 * dialog as the first argument. Neither the row clicks nor the buttons close the dialog here, so a
 * listener that wants it gone calls dismiss on the dialog it receives.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

/**
 * 单选列表框: 标题, 一列单选行, 确定和取消按钮。
 */
public class SingleChoiceDialog extends Dialog {

    /**
     * The theme is a style resource; create() passes R.style.Dialog.
     */
    public SingleChoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters only store values and return this for chaining, and nothing is read until create(),
     * so each call of create() builds a fresh dialog from the current values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String[] items;
        /**
         * Only scrolled to, never checked, and only when create() is given 100.
         */
        private int checkedItem;
        /**
         * Receives the clicked row's position as its second argument.
         */
        private DialogInterface.OnClickListener itemListener;
        private String confirmText;
        private String cancelText;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param checkedItem 列表打开时滚动到的行
         * @param listener    每次选中一行时以该行的序号回调
         */
        public Builder setItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            return this;
        }

        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        /**
         * @param checkedPosition 预先选中的行, 100 表示不选
         */
        public SingleChoiceDialog create(int checkedPosition) {
            final SingleChoiceDialog dialog = new SingleChoiceDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.single_choice_dialog_layout, null);
            dialog.setContentView(layout);

            ((TextView) layout.findViewById(R.id.tv_title)).setText(title);

            // CHOICE_MODE_SINGLE together with the single-choice row layout lets the ListView keep
            // one radio row checked as the user taps.
            ListView listView = (ListView) layout.findViewById(R.id.lv_single_choice);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_single_choice, items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemListener != null) {
                        itemListener.onClick(dialog, position);
                    }
                }
            });
            // With create(3) row 3 is checked and scrolled into view; with create(100) and
            // checkedItem 5 the list only scrolls to row 5 and no row is checked; a negative
            // checkedItem then leaves the list at the top.
            if (checkedPosition != 100) {
                listView.setItemChecked(checkedPosition, true);
                listView.setSelection(checkedPosition);
            } else if (checkedItem >= 0) {
                listView.setSelection(checkedItem);
            }

            // A button whose listener was not set still shows its text but does nothing when
            // tapped.
            Button btn_confirm = (Button) layout.findViewById(R.id.btn_confirm);
            btn_confirm.setText(confirmText);
            if (confirmListener != null) {
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive and negative button codes let one listener serve both
                        // buttons and tell them apart.
                        confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
            btn_cancel.setText(cancelText);
            if (cancelListener != null) {
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            return dialog;
        }
    }
}
