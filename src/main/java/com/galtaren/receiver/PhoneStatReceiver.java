/*
 * Reacts to phone-state and outgoing-call broadcasts. It resolves the caller's number against the
 * local address book to get a display label, and reports a dial or normal user status through
 * SyncUserStatus. It also asks a registered listener to reload call records 200 ms after a call is
 * placed or ends. A static lastCallState carries the previous call state across receiver
 * instances, so a RINGING-to-IDLE change is detected as a missed call. That bumps the stored
 * unread count, sends "misscallcount" locally and posts a badged notification. Helpers query the
 * system call log and the address book, and the app-op check calls AppOpsManager.checkOp through
 * reflection.
 */
package com.galtaren.receiver;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gg.framework.api.address.book.entity.Book;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.account.SyncUserStatus;
import com.galtaren.account.UserStatesCode;
import com.galtaren.activity.MainActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.BadgeUtil;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.XTHPreferenceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Instance fields live only for one broadcast, because the system may create a new receiver for
 * each one; state that must survive between broadcasts is kept in static fields.
 */
public class PhoneStatReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStatReceiver";
    private Date curDate = null;
    private Handler mHandler;
    private WindowManager wm;
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private View inflate;
    WindowManager.LayoutParams params;
    /**
     * Static, so a listener set through one receiver instance is seen by later ones. The delayed
     * runnables copy it to a local and null-check it again, because it can be replaced or cleared
     * during the 200 ms wait.
     */
    private static ReloadCallRecordsListener mupdateCall;

    public interface ReloadCallRecordsListener {
        void reloadRecords();
    }

    /**
     * Replaces the listener shared by all instances. Passing null also stops reloads that are
     * already posted, because their runnables reread the field when they run.
     */
    public void setCallRecordsListener(ReloadCallRecordsListener l) {
        mupdateCall = l;
    }

    @TargetApi(19)
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        // On API 19 and above the answer comes from the app-op check; below that, bit 27 of the
        // application info flags is tested instead.
        return Build.VERSION.SDK_INT >= 19 ? checkOp(context, 24) : (context.getApplicationInfo().flags & 1 << 27) == 1 << 27;
    }

    @TargetApi(19)
    public static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class clazz = Class.forName(manager.getClass().getName());
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                return AppOpsManager.MODE_ALLOWED == property;
            } catch (Exception e) {
                Log.e("Exception ",e.getMessage());
            }
        } else {
            Log.e("Below API 19 cannot invoke!","1");
        }
        return false;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The new Handler binds to the looper of the thread running onReceive, so the delayed
        // reloads later run on that same thread.
        mHandler = new Handler();
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        getLatestTel();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        SyncUserStatus syncUserStatus = new SyncUserStatus();

        Log.e(TAG, "onReceive: Action :="+intent.getAction());

        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // When the extra is absent, latestTel stays null, and both the notification ticker and the
        // title below are null.
        String phoneNumber = intent.getStringExtra("incoming_number");
        Log.e(TAG, "onReceive: 来电号码:"+phoneNumber);

        String latestTel = null;
        if (phoneNumber != null){
            // Yields the contact's comment when there is one, a divided form of the number when
            // the contact has none, or the symbol-stripped number when no contact matches.
            latestTel = selectAddressBook(phoneNumber);
        }

        // Outgoing calls are re-sent as a local broadcast with the same action, then a reload is
        // scheduled. Every other action is handled by the current call state.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            Log.d(TAG, "incoming OUTGOING--->");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
            //reload callRecords
            if (mupdateCall != null) {
                // Runs on mHandler after 200 ms. The listener is read at that point rather than
                // captured now, so one set or cleared in between is the one used.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReloadCallRecordsListener listener = mupdateCall;
                        if (listener != null) {
                            listener.reloadRecords();
                        }
                    }
                }, 200L);
            }

        } else {
            // Ringing and off-hook both report the dial status. Only idle reports normal and
            // schedules a record reload.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "incoming RINGING--->");
                    syncUserStatus.executeSyncUser(UserStatesCode.user_dial);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "incoming ACCEPT---->");
                    syncUserStatus.executeSyncUser(UserStatesCode.user_dial);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "incoming IDLE----->");
                    syncUserStatus.executeSyncUser(UserStatesCode.user_normal);

                    //reload callRecords
                    if (mupdateCall != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ReloadCallRecordsListener listener = mupdateCall;
                                if (listener != null) {
                                    listener.reloadRecords();
                                }
                            }
                        }, 200L);
                    }
                    break;
                default:
                    break;
            }
        }

        // Read again after the switch. This value is compared with the state from the previous
        // broadcast to detect a missed call, then saved.
        int callState = tm.getCallState();

        NotificationManager nm = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(MainApplication.getInstance());
        // The builder is built again below with a title and a content intent, and the missed-call
        // branch builds it a third time before posting.
        Notification no = builder.setSmallIcon(R.drawable.ic_launcher)//设置通知图标
                .setTicker(latestTel)//设置来啦的时候，顶部显示的提示内容
                .setDefaults(Notification.DEFAULT_ALL)//设置默认声音震动等，这个会根据手机当前环境设置
                .setAutoCancel(true)
                .build();
        // 主要步骤：添加标记flags。FLAG_AUTO_CANCEL：点击通知后自动消除通知。更多参数，查看官方文档
        no.flags = Notification.FLAG_AUTO_CANCEL;
        builder.setWhen(System.currentTimeMillis());
        Intent resultIntent = new Intent();
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.setClass(context, MainActivity.class);
        intent.setExtrasClassLoader(PhoneStatReceiver.class.getClassLoader());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // and refresh its extras; a tap opens MainActivity in a new task.
        Notification result = builder.setContentIntent(PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(latestTel)
                .build();
        // Ringing followed directly by idle, with no off-hook in between, counts as missed. For
        // example, lastCallState RINGING (1) then callState IDLE (0) enters this branch, while
        // OFFHOOK (2) then IDLE does not. If the process restarts between the two broadcasts,
        // lastCallState is back at IDLE and the call is not counted.
        if (lastCallState == TelephonyManager.CALL_STATE_RINGING && callState == TelephonyManager.CALL_STATE_IDLE) {
            // The stored count is raised by one for the badge, since one call has just been
            // missed.
            int unNumber = XTHPreferenceUtils.getInstance().getUnNumber();
            unNumber++;
            // Sent before setUnNumber below stores the new count, so a receiver that reads the
            // preference at once may still see the old value.
            mLocalBroadcastManager.sendBroadcast(new Intent("misscallcount"));
            Log.d(TAG, "onReceive: 查询未接条数" + unNumber);
            builder.setContentText("1个未接电话");
            //显示未接来电数量
            BadgeUtil.setBadgeCount(builder,context,unNumber);
            int ranNum = (int) (Math.random() * (1000 - 1 + 1));
            Log.d(TAG, "onReceive:随机数作为id: " + ranNum);
            // The fixed id 1 makes each missed call replace the previous notification rather than
            // stack. The text always says one missed call, while the badge carries the running
            // count.
            nm.notify(1, builder.build());
            XTHPreferenceUtils.getInstance().setUnNumber(unNumber);
        }
        // Saved on every broadcast, outgoing ones included, so the next broadcast compares against
        // this state.
        lastCallState = callState;
    }

    /**
     * Starts at IDLE, so an IDLE state on the first broadcast never counts as missed.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Reads the number and type of every call-log row and keeps the numbers whose type is
     * MISSED_TYPE. It returns the last one in cursor order, or "0" when there is none or the query
     * returns null. No sort order is given, so provider order decides which row comes last.
     */
    private String getLatestTel() {
        List<String> liIncomingTelArray = new ArrayList<String>();
        String[] projection = {CallLog.Calls.NUMBER, CallLog.Calls.TYPE};
        Cursor cursor = MainApplication.getInstance().getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                // TYPE is read as a string and parsed, so a non-numeric value throws
                // NumberFormatException out of onReceive.
                switch (Integer.valueOf(type)) {
                    case CallLog.Calls.MISSED_TYPE:
                        liIncomingTelArray.add(number);
                        break;
                    default:
                        break;
                }
            }
            cursor.close();
        }
        if (liIncomingTelArray.size() > 0) {
            String latestTel = liIncomingTelArray.get(liIncomingTelArray.size() - 1);
            Log.e(TAG, "get: 最新手机号" + latestTel);
            return latestTel;
        }
        return "0";
    }

    /**
     * Null or empty input is returned unchanged. Otherwise symbols are stripped and the contact is
     * looked up by the stripped number. A non-empty comment replaces the number; with no comment,
     * dividers are added to it.
     */
    private String selectAddressBook(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            tel = StringUtil.removeSymbol(tel);
            UserDao mUserDao = new UserDao(MainApplication.getInstance());
            Book addressBookContact = mUserDao.getAddressBookContact(new String[]{tel});
            if (addressBookContact != null) {
                String userComment = addressBookContact.getUser().getUserComment();
                if (!TextUtils.isEmpty(userComment)) {
                    tel = userComment;
                    Log.e(TAG, "getLatestTel:comment:" + userComment);
                } else {
                    //加间隔
                    tel = StringUtil.addDivision(tel);
                }
            }
        }
        return tel;
    }


    /**
     * Counts call-log rows that are missed and still flagged new ("1"); a null cursor gives 0.
     * Only the row count is needed, so only TYPE is projected.
     */
    private int readMissCall(Context context) {
        int result = 0;
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.TYPE}, " type=? and new=?", new String[]{CallLog.Calls.MISSED_TYPE + "", "1"}, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            result = cursor.getCount();
            Log.i(TAG, "readMissCall-result:" + result);
            cursor.close();
        }

        return result;
    }

    /**
     * The name view gets the contact comment or the raw number, and the number view appends a
     * location in parentheses. The location comes from the dial records, and the contact's city is
     * used as a fallback only when a comment exists. If a comment exists but neither a location
     * nor a city does, neither view is set.
     */
    private void setWindowsContent(String phoneNumber, TextView tvName, TextView tvPhoneNum) {

            UserDao mUserDao = new UserDao(MainApplication.getInstance());
            Book addressBookContact = mUserDao.getAddressBookContact(new String[]{phoneNumber});
            //查询数据库
            String addressBookCity = addressBookContact.getUser().getUserCity();
            //归属地
            String location = null;
            ArrayList<DialInfo> dialRecord = ContactUtils.getDialRecord(null, null);
            // The loop does not stop at the first match, so when several records have exactly this
            // number, the last one's location wins.
            for (int i = 0; i < dialRecord.size(); i++) {
                if (dialRecord.get(i).getNumber().equals(phoneNumber)) {
                    location = dialRecord.get(i).getLocation();
                }
            }

            String tel = phoneNumber;
            String userComment = addressBookContact.getUser().getUserComment();
            Log.e(TAG, "setWindowsContent: " + userComment + "DIAN HUA " + tel);
            Log.e(TAG, "setWindowsContent: addressBookContact:=" + (addressBookContact == null));
            if (addressBookContact != null) {
                if (!TextUtils.isEmpty(userComment)) {
                    if (!TextUtils.isEmpty(location)) {
                        tvName.setText(userComment);
                        tvPhoneNum.setText(tel + "(" + location + ")");
                    } else {
                        if (!TextUtils.isEmpty(addressBookCity)) {
                            tvName.setText(userComment);
                            tvPhoneNum.setText(tel + "(" + addressBookCity + ")");
                        }
                    }
                } else {
                    tvName.setText(tel);
                    if (location != null) {
                        tvPhoneNum.setText(tel + "(" + location + ")");
                    } else {
                        tvPhoneNum.setText(tel);
                    }
                }
            }
    }

}
