/*
 * Shows one group, found by its number, and lets the user ask to join it with a message. onCreate
 * sends a lookup for the "Number" extra as a background task, and the result fills flockId and the
 * two labels on the UI thread. The join button sends flockId, the login number and the typed text
 * as a join request, and it is refused while flockId is still 0. Both requests go through the
 * shared Flocks object, and a 403 reply calls UserInfo.exeGetLoginIMEI. getThread and getHandler
 * form a separate raw-connection lookup that stores the reply body in result and shows it as the
 * group name.
 */
package com.galtaren.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.flocks.QueryFlockNumberRequestArgs;
import com.gg.framework.api.address.flocks.QueryFlockNumberResponseArgs;
import com.gg.framework.api.address.flocks.validationJoinFlockRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.user.Flocks;
import com.galtaren.user.UserInfo;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class JoinFlockActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_add_message;
    private TextView tv_flockNumber, tv_flockName;
    private String userNo;
    /**
     * Stays 0 until a lookup returns 200 and is parsed. onClick treats 0 as "no group found".
     */
    private long flockId;
    private Flocks flocks;
    /**
     * Written by getThread and read by getHandler on the main thread.
     */
    private String result;
    private String TAG = JoinFlockActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_flock);
        Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.verticalMargin = -0.2f;
        flocks = new Flocks();
        String number = getIntent().getStringExtra("Number");
        QueryFlockNumberRequestArgs queryFlockNumberRequestArgs = new QueryFlockNumberRequestArgs();
        Log.e(TAG, "onCreate: 查询的群组号: " + number);
        queryFlockNumberRequestArgs.setFlockNo(number);
        // The lookup starts before initView, but onPostExecute runs on the UI thread only after
        // onCreate returns. The TextViews are therefore assigned before the result arrives.
        exeQueryFlockNumber(queryFlockNumberRequestArgs, this);
        initView();
    }


    private void initView() {
        userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        tv_flockNumber = (TextView) findViewById(R.id.tv_flockNumber);
        tv_flockName = (TextView) findViewById(R.id.tv_flockName);
        et_add_message = (EditText) findViewById(R.id.et_add_message);
        Button btn_join = (Button) findViewById(R.id.btn_join);
        btn_join.setOnClickListener(this);
        ImageView img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join://申请加入群组
                // This check also covers a lookup that failed, returned a non-200 status or is
                // still running.
                if (flockId == 0) {
                    Toast.makeText(this, "申请加入失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                validationJoinFlockRequestArgs args = new validationJoinFlockRequestArgs();
                args.setFlockId(flockId);
                args.setUserNo(userNo);
                args.setValidateContent(et_add_message.getText().toString());
                exeVerificationJoin(args);
                break;

            case R.id.img_close:
                finish();
                break;
        }
    }

    /**
     * 申请加入群组请求
     *
     * @param args
     */
    private void exeVerificationJoin(final validationJoinFlockRequestArgs args) {
        // Runs on the shared thread pool, so this request does not queue behind other AsyncTasks
        // on the serial executor.
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                HttpResponse httpResponse = flocks.validationJoinFlock(args);
                return httpResponse;
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                // A null response shows no message at all. Only a reply that carries a status gets
                // a toast.
                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.e(TAG, "onPostExecute: 申请加入状态码:" + statusCode);
                    if (statusCode == 200) {
                        Toast.makeText(JoinFlockActivity.this, "申请加入成功,等待群管理同意", Toast.LENGTH_SHORT).show();
                    } else if (statusCode == 403) {//重新登录
                        // The failure toast follows the login refresh, and the join request is not
                        // sent again.
                        new UserInfo().exeGetLoginIMEI(JoinFlockActivity.this);
                        Toast.makeText(JoinFlockActivity.this, "申请加入失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(JoinFlockActivity.this, "申请加入失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    /**
     * 查询群号请求
     */
    private void exeQueryFlockNumber(final QueryFlockNumberRequestArgs args, final Context context) {
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                HttpResponse httpResponse = flocks.queryFlockNumber(args);
                return httpResponse;
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                Log.e(TAG, "onPostExecute: httpResponse:" + (httpResponse == null));
                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.e(TAG, "onPostExecute: 查询群号状态码:" + statusCode);
                    if (statusCode == 200) {
                        try {
                            // The body is read as UTF-8 JSON and mapped by Gson onto
                            // QueryFlockNumberResponseArgs. Only the id, number and name are used.
                            String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            Gson gson = new Gson();
                            QueryFlockNumberResponseArgs queryFlockNumberResponseArgs = gson.fromJson(body, QueryFlockNumberResponseArgs.class);
                            flockId = queryFlockNumberResponseArgs.getFlockId();
                            String flockNo = queryFlockNumberResponseArgs.getFlockNo();
                            String name = queryFlockNumberResponseArgs.getName();
                            queryFlockNumberResponseArgs.getUserId();
                            tv_flockNumber.setText(flockNo);
                            tv_flockName.setText(name);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "查询群组失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if (statusCode == 403) {//重新登录
                        new UserInfo().exeGetLoginIMEI(context);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

  /**
   * Builds a signed request by hand. The Authorization header comes from the login number, an
   * identity derived from the stored password and token, and the current system time. The login
   * number is repeated in X-3GPP-Intended-Identity.
   */
  private Thread getThread = new Thread() {
    @Override public void run() {

      //建立一个Http连接
      String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
      String password = XTHPreferenceUtils.getInstance().getUserPassword();
      String userToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
      String date = DateUtils.getSystemTime();
      HttpURLConnection connection = null;
      try {
        String header =
            AuthClient.getRequestAuthorizationHeader(loginNo,
                AuthClient.parserLoginIdentity(password, userToken), date);

        // The address is passed through HttpClientService.server before the URL is built.
        URL url = new URL(com.galtaren.http.HttpClientService.server("http://203.0.113.10:2048/address-book/query-flock-no"));
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        String content = "flockNo=##873371";
        out.write(content.getBytes());
        out.flush();
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("Authorization", header);
        connection.setRequestProperty("X-3GPP-Intended-Identity", loginNo);

        Log.e(TAG, "run: 状态码:" + connection.getResponseCode());
        // Only a 200 reply stores the body and signals the handler. Other codes and exceptions are
        // only logged.
        if (connection.getResponseCode() == 200) {
          InputStream in = connection.getInputStream();
          result = FlockSettingAcitvity.stream2String(in);
          Message msg = Message.obtain();
          msg.what = 0;
          // what 0 is the only message case the handler acts on.
          getHandler.sendMessage(msg);
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (connection != null) {
          // Runs in finally, so the connection is released on every path, including exceptions.
          connection.disconnect();
        }
      }
    }
  };

  /**
   * Created on the main thread together with the activity, so handleMessage runs there and can
   * update tv_flockName.
   */
  private Handler getHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          // A null result leaves the group name label unchanged.
          if (result != null) {
            tv_flockName.setText(result);
          }
          break;
        default:
          break;
      }
    }
  };


}
