/*
 * Reacts to a "push_login" broadcast, whose message holds the device UUID of the session the
 * server now treats as current. When it differs from this device's UUID, the receiver sets a
 * forced-logout flag in service preferences, stops the address-book services, reconnects the push
 * ServiceManager and shows a dialog that can't be cancelled. The positive button logs in again
 * with the stored credentials and this UUID; on the third mismatch counted by this instance it
 * instead wipes local data through exit and opens PhoneTwoVerifyActivity. The negative button
 * always wipes data and opens LoginActivity. exit clears stored login values and local tables
 * before asking MainApplication to exit.
 */
package com.galtaren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.account.Login;
import com.galtaren.activity.LoginActivity;
import com.galtaren.activity.PhoneTwoVerifyActivity;
import com.galtaren.dialog.ConfirmDialog;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.service.AddressBookService;
import com.galtaren.service.BatchImportBookService;
import com.galtaren.util.DeviceUuidFactory;
import com.galtaren.util.XTHPreferenceUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.androidpn.client.ServiceManager;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 被挤下线推送
 */
public class LoginPushReceiver extends BroadcastReceiver{

    private String TAG = LoginPushReceiver.class.getSimpleName();
    private Context mContext;
    /**
     * Button labels are set in onReceive just before the dialog is built and are read only when
     * the buttons are created.
     */
    private String PositiveButtonString;
    private String NegativeButtonString;
    /**
     * Counts mismatching pushes handled by this receiver instance. Only the exact value 3 picks
     * the warning dialog, so a fourth mismatch shows the normal dialog again.
     */
    private int loginCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        mContext = context;
        if (action.equals("push_login")){
            String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
            DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
            final UUID deviceUuid = deviceUuidFactory.getDeviceUuid();
            // Logs only the lengths, never the UUID or message values.
            Log.d(TAG, "onReceive deviceUuid " + (deviceUuid == null ? null : deviceUuid.toString().length()));
            Log.d(TAG, "onReceive: message " + (message == null ? null : message.length()));
            // Nothing happens when either value is missing or when the two UUIDs match.
            if(deviceUuid != null && message != null){
                if (deviceUuid.toString().equals(message)){
                    Log.e(TAG, "onReceive uuid相同~ 不退出");
                }else{
                    Log.e(TAG, "onReceive uuid不相同~ 退出");
                    loginCount++;
                    Log.d(TAG, "onReceive: loginCount-" + loginCount);
                    XTHPreferenceUtils instance2 = XTHPreferenceUtils.getInstance();
                    SharedPreferences servicePreferences = instance2.getServicePreferences();
                    SharedPreferences.Editor edit = servicePreferences.edit();
                    // apply() writes asynchronously; the flag is set before the services are
                    // stopped and the dialog appears.
                    edit.putBoolean("isOutLogininitiative", true).apply();
                    context.stopService(new Intent(context, AddressBookService.class));
                    new ServiceManager(context, "", "").reconnect();
                    context.stopService(new Intent(context, BatchImportBookService.class));
                    View view = LayoutInflater.from(context).inflate(R.layout.login_hint_dialog_layout, null);
                   final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context, Gravity.CENTER, -0.14f);
                    builder.setContentView(view);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver
                    // context. The intent gets a target class only in the warning branch of the
                    // positive button.
                    final Intent mIntent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final boolean shownAsWarning = loginCount == 3;
                    // The third mismatch uses hard-coded warning texts and a change-password
                    // label; every other count uses the localized single-login strings.
                    if(loginCount == 3){
                        builder.setContentText("账户存在安全异常,如非本人操作,请立即修改密码!");
                        builder.setTitle("账号异常");
                        PositiveButtonString = "修改密码";
                        NegativeButtonString = "取消";

                    }else{

                        String singleLoginContent = context.getString(R.string.single_login_content);
                        builder.setContentText(singleLoginContent);
                        String single_login_title = context.getString(R.string.single_login_title);
                        builder.setTitle(single_login_title);
                        PositiveButtonString = context.getString(R.string.single_login_positiveButton);
                        NegativeButtonString = context.getString(R.string.out_login_positiveButton);
                    }

                    builder.setPositiveTextColor(Color.parseColor("#178d57"));
                    builder.setPositiveButton(PositiveButtonString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Uses the value from when the dialog was built rather than reading the
                            // count again at click time.
                            if(shownAsWarning){
                                // Wipes local data before the verify screen starts. The screen is
                                // started through mContext, the context from the latest broadcast.
                                exit(context);
                                mIntent.setClass(mContext,PhoneTwoVerifyActivity.class);
                                mContext.startActivity(mIntent);
                            }else {

                                // Credentials are read at click time and sent with the same device
                                // UUID, with false as the fourth argument to exeLogin.
                                final String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
                                final String currentUserPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
                                Log.d(TAG, "onClick mUuid=" + deviceUuid);
                                new Login().exeLogin(context, currentLoginNo, currentUserPassWord, false, deviceUuid);
                            }
                        }
                    });
                    builder.setNegativeButton(NegativeButtonString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // exit runs first, so LoginActivity opens with the login number, user
                            // number and password already blanked.
                            exit(context);
                            context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            dialog.dismiss();

                        }
                    });


                    ConfirmDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    // The dialog is shown from a receiver context rather than an activity, so
                    // show() is wrapped and any failure is only logged.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        Log.e(TAG, "onReceive: e-" + e.getMessage());
                    }
                }
            }

        }
    }

    /**
     * Blanks the stored login number, user number and password and sets the MD5 flag to true. It
     * then empties five UserDao tables, deletes invite messages sender by sender and resets the
     * stored login time to 0. The application exit is requested last, after all local state is
     * cleared.
     */
    private void exit(Context context) {
        XTHPreferenceUtils.getInstance().setCurrentLoginNo("");
        XTHPreferenceUtils.getInstance().setCurrentUserNo("");
        XTHPreferenceUtils.getInstance().setCurrentUserPassWord("");
        XTHPreferenceUtils.getInstance().setPWisMD5(true);
        UserDao userDao = new UserDao(context);
        userDao.clearPersonInfo();
        userDao.clearAddressBook();
        userDao.clearBusinessCardInof();
        userDao.clearRedenvelopeRecord();
        userDao.clearStagingContact();
        InviteMessageDao invDao = new InviteMessageDao(context);
        List<InviteMessage> messagesList = invDao.getMessagesList();
        // Deletes through deleteMessage per sender; an empty list skips the loop.
        for (int i = 0; i < messagesList.size(); i++) {
            InviteMessage inviteMessage = messagesList.get(i);
            String from = inviteMessage.getFrom();
            invDao.deleteMessage(from);
        }
        XTHPreferenceUtils.getInstance().setCurrentUserTime(0L);
        MainApplication.getInstance().exitApp();
    }

    /**
     * Fetches the server's login time and compares it with the stored one on the thread pool. A
     * mismatch is only logged, and a stored time of 0, the value exit sets, skips the comparison.
     */
    private void exeGetLoginTime() {
        final Login login = new Login();
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... aVoid) {
                return login.getLoginTime();
            }

            @Override
            protected void onPostExecute(HttpResponse result) {
                super.onPostExecute(result);
                if (result != null){
                    int statusCode = result.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK){
                        try {
                            String dateString = EntityUtils.toString(result.getEntity(), "UTF-8");
                            // Characters 14 through 36 of the body, 23 in all, go to the
                            // deprecated Date.parse, which returns milliseconds since the epoch.
                            String substring = dateString.substring(14, 37);
                            long parse = Date.parse(substring);
                            Log.e(TAG, "onPostExecute: 登录时间: "+substring + " parse " + parse);
                            Long currentUserTime = XTHPreferenceUtils.getInstance().getCurrentUserTime();
                            Log.e(TAG, "onPostExecute: 服务器获取时间 " +parse + "登录时间:" + currentUserTime);
                            // currentUserTime is a Long, so both comparisons unbox it and compare
                            // numeric values, not object identity.
                            if (currentUserTime!= 0 && parse != currentUserTime){
                                Log.e(TAG, "onPostExecute: 不相同发广播");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
