/*
 * Builds a dialog with a title, a list of group names, an "all" checkbox in a footer row, and up
 * to two buttons. The Builder collects texts, items and listeners. create inflates the layout,
 * sets the window padding by smallest screen width and the margin by an alignment code, then wires
 * up the list and buttons and marks the starting choice. A row tap first hands its position to the
 * items listener, then clears the footer checkbox and checks either the footer or the tapped row's
 * checkbox. Buttons without text are hidden.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.GroupContactChoiceAdapter;

/**
 * Dialog with a single-choice list of groups and an "all" checkbox in the footer.
 */
public class GroupCheckboxDialog extends Dialog {


    public GroupCheckboxDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence entries[];
        private String negativeText, positiveText;
        /**
         * Read once at construction. create compares it with exactly 320 to choose the narrower
         * window padding.
         */
        private final int screenWidthDp;
        private OnClickListener positiveListener, negativeListener;
        private int checkedItem;
        private OnClickListener listener;
        /**
         * Public and assigned only inside create, so it is null before create runs and points at
         * the newest list after each call.
         */
        public ListView listView;

        public Builder(Context context) {
            this.context = context;
            screenWidthDp = this.context.getResources().getConfiguration().smallestScreenWidthDp;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * checkedItem is used only when create gets the 100 sentinel, to scroll the list. The
         * listener receives every row tap, including taps on the footer.
         */
        public Builder setItems(CharSequence[] items, int checkedItem, final OnClickListener listener) {
            this.entries = items;
            this.listener = listener;
            this.checkedItem = checkedItem;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /*
         *   checkedPosition: 100 checks the "all" footer entry
         *   alignment: 1 or 2 select the vertical margin, anything else keeps the default
         */
        public GroupCheckboxDialog create(final int checkedPosition, int alignment) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            final GroupCheckboxDialog dialog = new GroupCheckboxDialog(context, R.style.GroupDialog);
            View layout = inflater.inflate(R.layout.group_checkboxdialog, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Padding is in raw pixels: 25 on each side when the smallest width is exactly 320dp,
            // and 40 otherwise.
            if (screenWidthDp == 320) {
               window.getDecorView().setPadding(25, 0, 25, 0);
            } else {
               window.getDecorView().setPadding(40, 0, 40, 0);
            }
            // Alignment 1 gives a margin of -0.2 and 2 gives -0.01. Any other value keeps the
            // margin the window already had.
            switch(alignment){
                case 1:
                    lp.verticalMargin = -0.2f;
                    break;
                case 2:
                    lp.verticalMargin = -0.01f;
                    break;
                default:
                    break;
            }
            
            window.setAttributes(lp);

            // This check runs after the window setup. A null array throws, but an empty array
            // passes.
            if (this.entries == null) {
                throw new RuntimeException("Entries should not be empty");
            }
            listView = (ListView)layout.findViewById(R.id.lv_grouplist);
            
            final GroupContactChoiceAdapter adapter  = new GroupContactChoiceAdapter(context,entries);
            
            LayoutInflater footerInflater = LayoutInflater.from(context);
			View footer = footerInflater.inflate(R.layout.group_single_footerview_item,null);
			final CheckBox allCheckBox = (CheckBox) footer.findViewById(R.id.cb_all_contact);
			// The footer is added before setAdapter, as older ListView versions require. It takes
			// the position just after the last entry, so with 3 entries it is position 3.
			listView.addFooterView(footer);
            
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Check the checkbox of the clicked position
					  listener.onClick(dialog, position);
					  allCheckBox.setChecked(false);//将全部checkbox设置为空选择状态
					 
					  Log.d("ContactDetails", "create position--" + position);
					  
					  // With no entries, the footer is the only row and sits at position 0. This
					  // branch checks it without comparing positions.
					  if(entries.length == 0){
						  allCheckBox.setChecked(true);
					  }else if(position == entries.length){
						  allCheckBox.setChecked(true); 
							  
					  }else{
						  // Only the tapped row's checkbox is set here. notifyDataSetChanged below
						  // then lets the adapter rebind all rows, so what the rows show
						  // afterwards depends on the adapter's binding.
						  CheckBox checkBox = (CheckBox)view.findViewById(R.id.cb_group);
						  checkBox.setChecked(true);
					  }
					  
					  adapter.notifyDataSetChanged();
                }
            });
            
            Log.d("ContactDetails", "create check--" + checkedPosition);
            
            // The value 100 checks the footer and scrolls to checkedItem without marking any list
            // row as checked. Any other value marks that row in the list's single-choice state and
            // scrolls to it.
            if (checkedPosition == 100) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Turn to checkedItem location
                listView.setSelection(checkedItem);
                allCheckBox.setChecked(true);
            } else {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(checkedPosition, true);
                listView.setSelection(checkedPosition);
                
            }

            ((TextView)layout.findViewById(R.id.tv_title)).setText(title);


            // A button with text but no listener stays visible and gets no click handler here.
            if (positiveText != null) {
                ((Button)layout.findViewById(R.id.tv_confirm)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button)layout.findViewById(R.id.tv_confirm)).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // BUTTON1 has the same value as DialogInterface.BUTTON_POSITIVE, and
                            // BUTTON2 below matches BUTTON_NEGATIVE.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON1);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.tv_confirm).setVisibility(View.GONE);
            }
           
            if (negativeText != null) {
                ((Button)layout.findViewById(R.id.tv_cancle)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button)layout.findViewById(R.id.tv_cancle)).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON2);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.tv_cancle).setVisibility(View.GONE);
            }
            // The dialog is returned unshown; the caller must show it.
            return dialog;
        }
    }
}
