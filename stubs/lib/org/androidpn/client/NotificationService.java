/*
 * Stand-in for org.androidpn.client.NotificationService, the service of the push client, which is
 * not served: no registry holds that client. Written from what the app's callers need; it keeps
 * no XMPP connection but polls the app's backend over HTTP.
 *
 * Endpoint (the backend replacement must provide it, at the same base as the app's own calls):
 *
 *   GET http://203.0.113.10:2048/address-book/push/poll?user-no=<login number>&password=<password>
 *
 *   Sent through com.galtaren.http.HttpClientService (headers User-Agent: Android and
 *   Accept-Encoding: gzip; the answer must not be gzipped). user-no and password are those given
 *   to ServiceManager (the login number and the password the user logged in with).
 *   - 200, body a UTF-8 JSON array of the pushes held for that account, oldest first, each handed
 *     out once (the server drops what it has answered), "[]" when there are none:
 *       [{"id":"<NOTIFICATION_ID>","type":"<push type>","message":"<NOTIFICATION_MESSAGE>"}, ...]
 *     "type" is the action the receivers listen for (push_accept_add, push_accept_agree,
 *     push_delete_friend, push_register_in_my_user, push_login, push_mobile_change,
 *     push_change_mobile_particular_user); "message" is always a string (a JSON payload is sent as
 *     its text).
 *   - any other status (say 401 for an unknown number or a wrong password): not connected,
 *     nothing delivered.
 *
 * While the service runs it polls every POLL_INTERVAL ms, and at once each time it is started
 * again (ServiceManager.startService(), ServiceManager.reconnect()). Each push goes out in the app's process as a LocalBroadcastManager intent
 * whose action is the push type, with the String extras NOTIFICATION_ID and NOTIFICATION_MESSAGE.
 */
package org.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galtaren.http.HttpClientService;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送服务：后台线程轮询服务器，把每条推送以本地广播发出
 */
public class NotificationService extends Service {
    private static final String TAG = NotificationService.class.getSimpleName();
    /**
     * Same server and base path as the app's own calls (the URLs in com.galtaren.user.*).
     */
    public static final String POLL_URL = "http://203.0.113.10:2048/address-book/push/poll";
    public static final long POLL_INTERVAL = 3000;

    private static NotificationService instance;

    private final Connection connection = new Connection();
    private final Object lock = new Object();
    private volatile boolean running;
    private Thread pollThread;

    /**
     * The running service, null when it is not running.
     */
    public static NotificationService getInstance() {
        return instance;
    }

    /**
     * The state of the link to the server.
     */
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        running = true;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    poll();
                    synchronized (lock) {
                        try {
                            lock.wait(POLL_INTERVAL);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }, "push-poll");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 再次启动时立即轮询一次
        synchronized (lock) {
            lock.notifyAll();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        pollThread.interrupt();
        connection.connected = false;
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void poll() {
        SharedPreferences preferences = getSharedPreferences(ServiceManager.PREFERENCES, MODE_PRIVATE);
        String loginNo = preferences.getString(ServiceManager.LOGIN_NO, "");
        String password = preferences.getString(ServiceManager.PASSWORD, "");
        if (loginNo.isEmpty()) {
            connection.connected = false;
            return;
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user-no", loginNo));
        params.add(new BasicNameValuePair("password", password));
        HttpResponse response = new HttpClientService().getRequest(POLL_URL, params);
        if (response == null) {
            connection.connected = false;
            return;
        }
        try {
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                EntityUtils.consume(response.getEntity());
                connection.connected = false;
                return;
            }
            connection.connected = true;
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            Push[] pushes = new Gson().fromJson(body, Push[].class);
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            for (Push push : pushes) {
                Log.d(TAG, "poll: push " + push.type + " " + push.id);
                Intent intent = new Intent(push.type);
                intent.putExtra("NOTIFICATION_ID", push.id);
                intent.putExtra("NOTIFICATION_MESSAGE", push.message);
                broadcastManager.sendBroadcast(intent);
            }
        } catch (IOException e) {
            e.printStackTrace();
            connection.connected = false;
        }
    }

    /**
     * 与服务器的连接状态
     */
    public static class Connection {
        private volatile boolean connected;

        /**
         * True when the last poll was answered with 200.
         */
        public boolean isConnected() {
            return connected;
        }
    }

    /**
     * One element of the poll answer.
     */
    private static class Push {
        private String id;
        private String type;
        private String message;
    }
}
