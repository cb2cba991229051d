/*
 * Shows a draggable floating caller card over other apps while the phone rings and removes it when
 * the line goes idle. onCallStateChanged builds the window, fills in the avatar, name and number,
 * and wires the touch handling. The shared wm, popupView and params fields let the close button,
 * the touch handler, updateViewPosition and the idle branch all act on the current card.
 * setWindowsContent looks the number up in the address book and the dial log to pick the label
 * texts. A second tap lifted within 400 ms of the previous one closes the card and opens
 * MainActivity.
 */
package com.galtaren.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gg.framework.api.address.book.entity.Book;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.activity.MainActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.ContactUtils;

import java.util.ArrayList;
import java.util.Date;

public class TelListener extends PhoneStateListener {
    private String TAG = PhoneStateListener.class.getName();
    private Context context;
    private String content;
    private WindowManager wm;
    private View popupView;
    private WindowManager.LayoutParams params;
    /**
     * Finger offset inside the view at ACTION_DOWN, subtracted from the raw screen position so the
     * window does not jump to put its corner under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Latest raw touch position in screen coordinates, with y shifted by a fixed 25 pixels;
     * written on every touch event before updateViewPosition reads it.
     */
    private float x;
    private float y;
    /**
     * Time of the last ACTION_UP that did not complete a double tap; null means no first tap is
     * pending, and it is set back to null after a double tap fires.
     */
    Date curDate = null;

    public TelListener(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    /**
     * 通话状态变化时回调
     *
     * @param state          通话状态
     * @param incomingNumber 来电电话号码
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            Log.e(TAG, "onCallStateChanged: " + incomingNumber);
            // Each ring builds a new window and overwrites wm and popupView, so any earlier window
            // is removed first.
            if (wm != null && popupView != null) {
                try {
                    wm.removeViewImmediate(popupView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The same window manager instance is later used by the close button, the drag handler
            // and the idle branch, so it must stay the one the card was added to.
            wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            // TYPE_PHONE is a system window type that sits above normal application windows, so
            // the card shows over whatever app is in front.
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.flags = 40;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // 以屏幕左上角为原点，设置x、y初始值
            params.x = 20;
            params.y = 5;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The card is a third of the default display height in pixels, e.g. a 1920-pixel
            // display gives a 640-pixel card, and spans the full width.
            int height = wm.getDefaultDisplay().getHeight();
            params.height = height / 3;
            params.format = PixelFormat.RGBA_8888;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent because the view is attached straight to the window
            // manager rather than to a layout.
            popupView = inflater.inflate(R.layout.call_ui_layout, null);
            TextView tv_close = (TextView) popupView.findViewById(R.id.tv_close);
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_close:
                            wm.removeViewImmediate(popupView);
                            break;
                    }
                }
            });
            ImageView img_head = (ImageView) popupView.findViewById(R.id.img_head);
            // Cache key for the avatar, e.g. number 123 gives "/galtaren/123/123.png_" after
            // BitmapUtils.file_name. With nothing cached, the layout's image stays.
            String imgKey = "/galtaren/" + incomingNumber + "/" + incomingNumber + ".png" + "_";
            if (BitmapUtils.getBitmap(BitmapUtils.file_name + imgKey) != null) {
                img_head.setImageBitmap(BitmapUtils.getBitmap(BitmapUtils.file_name + imgKey));
            }
            TextView tv_contact_name = (TextView) popupView.findViewById(R.id.tv_contact_name);
            TextView tv_phone = (TextView) popupView.findViewById(R.id.tv_phone);
            // Name and location are only filled for a non-empty number; a withheld number leaves
            // the layout's default texts.
            if (incomingNumber != null && !"".equals(incomingNumber)) {
                setWindowsContent(incomingNumber, tv_contact_name, tv_phone);
            }
            LinearLayout ll_main_layout = (LinearLayout) popupView.findViewById(R.id.ll_popup);
            //通过滑动的方式改变view的位置
            ll_main_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    x = event.getRawX();
                    y = event.getRawY() - 25;   //25是系统状态栏的高度
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 获取相对View的坐标，即以此View左上角为原点
                            mTouchStartX = event.getX();
                            mTouchStartY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Each move repositions the window so it follows the finger.
                            updateViewPosition();
                            break;
                        case MotionEvent.ACTION_UP:
                            updateViewPosition();
                            // Offsets are reset so they only ever hold values from a fresh
                            // ACTION_DOWN.
                            mTouchStartX = mTouchStartY = 0;
                            if (curDate != null) {
                                Date nowDate = new Date(System.currentTimeMillis());
                                // Example: an up at 1000 ms after a pending one at 700 ms is 300
                                // ms apart, under 400, so the card is removed and MainActivity
                                // starts; at 1500 ms the gap is 800 ms, so that time becomes the
                                // new pending tap.
                                if (nowDate.getTime() - curDate.getTime() < 400) {
                                    try {
                                        if (wm != null) {
                                            wm.removeView(popupView);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    curDate = null;
                                    Intent mIntent = new Intent();
                                    mIntent.setClass(context, MainActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK is needed when the context starting
                                    // the activity is not an Activity.
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(mIntent);
                                } else {
                                    curDate = new Date(System.currentTimeMillis());
                                }
                            } else {
                                curDate = new Date(System.currentTimeMillis());
                            }
                            break;
                    }
                    // Returning true consumes every touch event, so the view keeps receiving the
                    // whole down, move and up sequence.
                    return true;
                }
            });
            synchronized (this) {
                wm.addView(popupView, params);
            }

            Log.e(TAG, "onCallStateChanged: " + TelephonyManager.CALL_STATE_RINGING);
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // If the card is already gone, e.g. after the close button or a double tap, removing
            // it again throws, and the exception is caught here.
            if (wm != null) {
                try {
                    wm.removeViewImmediate(popupView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Places the window's top-left corner so the touch point stays at the same spot inside the
     * view, e.g. raw (300, 525) with a down offset of (50, 40) gives y 525 - 25 - 40 = 460 and x
     * 250.
     */
    private void updateViewPosition() {
        // 更新浮动窗口位置参数 语句是窗口跟随手指移动
        params.x = (int) (x - mTouchStartX);
        params.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(popupView, params);  //刷新显示
    }

    /**
     * Chooses the name text and the number-with-location text for the card from the address book
     * entry and the dial log.
     */
    private void setWindowsContent(String incomingNumber, TextView tv_contact_name, TextView tv_phone) {
        UserDao dao = new UserDao(MainApplication.getContext());
        Book user = dao.getAddressBookContact(new String[]{incomingNumber});
        String city = user != null ? user.getUser().getUserCity() : null;
        String user_city = null;
        // Scans every dial record; when several match the number, the location of the last match
        // is kept.
        ArrayList<DialInfo> dialRecord = ContactUtils.getDialRecord(null, null);
        for (int i = 0; i < dialRecord.size(); i++) {
            if (dialRecord.get(i).getNumber().equals(incomingNumber)) {
                user_city = dialRecord.get(i).getLocation();
            }
        }
        String name = user != null ? user.getUser().getUserComment() : null;
        Log.e(TAG, "setWindowsContent: " + name + "DIAN HUA " + incomingNumber);
        Log.e(TAG, "setWindowsContent: " + "addressBookContact:=" + (user == null));
        // Without an address book entry nothing is written and the layout's texts stay. With a
        // name, the dial-log location is preferred over the stored city, and if neither is
        // non-empty both views keep their layout text; without a name the number fills both views.
        if (user != null) {
            if (name != null && !"".equals(name)) {
                if (user_city != null && !"".equals(user_city)) {
                    tv_contact_name.setText(name);
                    tv_phone.setText(incomingNumber + "(" + user_city + ")");
                } else if (city != null && !"".equals(city)) {
                    tv_contact_name.setText(name);
                    tv_phone.setText(incomingNumber + "(" + city + ")");
                }
            } else {
                tv_contact_name.setText(incomingNumber);
                if (user_city != null) {
                    tv_phone.setText(incomingNumber + "(" + user_city + ")");
                } else {
                    tv_phone.setText(incomingNumber);
                }
            }
        }
    }
}
