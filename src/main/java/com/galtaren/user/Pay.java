/*
 * Wraps four JSON POST calls for payment: fetching an Alipay or WeChat prepay order, reporting a
 * finished payment and reporting a cancelled one. Each method serializes its argument with Gson,
 * posts it through the shared HttpClientService without setting any authorization header in this
 * class, and reads the body only on HTTP 200. The order methods return the raw body string,
 * payFinish parses it into UserNoResponseArgs, and payCancel only logs it. Only IOException is
 * caught, so other runtime errors, such as a Gson parse failure, reach the caller.
 */
package com.galtaren.user;

import android.util.Log;

import com.gg.framework.api.address.pay.GetPayOrderInfoRequestArgs;
import com.gg.framework.api.address.user_no.UserNoRequestArgs;
import com.gg.framework.api.address.user_no.UserNoResponseArgs;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 支付
 *
 */
public class Pay {
    private HttpClientService httpClient;
    /**
     * Derived from the class name, so it reads "Pay" in log output.
     */
    private String TAG = Pay.class.getSimpleName();
    //微信支付地址
    private static final String WX_PAY_URI ="http://203.0.113.10:2048/address-book/ten-prepay";
    //支付宝支付地址
    private static final String ALI_PAY_URI ="http://203.0.113.10:2048/address-book/ali-prepay";
    //支付完成地址
    private static final String PAY_FINISH_URI ="http://203.0.113.10:2048/address-book/pay-finish";
    //取消订单地址
    private static final String CANCEL_PAY_URI ="http://203.0.113.10:2048/address-book/cancel-pay";

    public Pay() {
        httpClient = new HttpClientService();
    }

    /**
     * 获取支付宝订单信息
     * @return 响应内容，失败时为null
     */
   public String getAliPayOrder(GetPayOrderInfoRequestArgs getPayRequest){
       // Stays null for any non-200 status or an IOException, so callers must null-check before
       // using the order string.
       String responseArgs = null;
       Gson gson = new Gson();
       String json = gson.toJson(getPayRequest);
       Log.d(TAG, "getAliPayOrder: json "+json);
       try {
           // The body is Gson's JSON for getPayRequest; with Gson's default settings, null fields
           // are left out.
           HttpResponse response = httpClient.post(ALI_PAY_URI, json);
           int statusCode = response.getStatusLine().getStatusCode();
           Log.d(TAG, "getAliPayOrder: statusCode "+statusCode);
           if (statusCode==HttpStatus.SC_OK){
              responseArgs = EntityUtils.toString(response.getEntity(), "UTF-8");
           }
       } catch (IOException e) {
           e.printStackTrace();
       }
       return  responseArgs;
   }
    /**
     * 获取微信订单信息
     * @return 响应内容，失败时为null
     */
    public String getWXPayOrder(GetPayOrderInfoRequestArgs getPayRequest){
        // Same flow as getAliPayOrder, differing only in the endpoint and the extra log of the
        // exception message.
        String responseArgs = null;
        Gson gson = new Gson();
        String json = gson.toJson(getPayRequest);
        Log.d(TAG, "getWXPayOrder: json "+json);
        try {
            HttpResponse response = httpClient.post(WX_PAY_URI, json);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "getWXPayOrder: statusCode "+statusCode);
            if (statusCode==HttpStatus.SC_OK){
                responseArgs = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "getWXPayOrder: e "+e.getMessage());
        }
        return  responseArgs;
    }
    /**
     * 通知支付完成
     * @return 响应实体，失败时为null
     */
    public UserNoResponseArgs payFinish(UserNoRequestArgs userNoRequestArgs){
        Gson gson = new Gson();
        String s = gson.toJson(userNoRequestArgs);
        Log.d(TAG, "payFinish: s "+s);
        try {
            HttpResponse response = httpClient.post(PAY_FINISH_URI, s);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "payFinish: statusCode "+statusCode);
            if (statusCode==HttpStatus.SC_OK){
                //转换为实体类
                String jsonString = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d(TAG, "payFinish: string "+jsonString);
                // A JsonSyntaxException thrown here is not an IOException, so it propagates to the
                // caller instead of producing null.
                UserNoResponseArgs responseArgs = gson.fromJson(jsonString, UserNoResponseArgs.class);
                return responseArgs;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  null;
    }
    /**
     * 通知取消订单
     * @return 始终为null
     */
    public UserNoResponseArgs payCancel(UserNoRequestArgs userNoRequestArgs){
        Gson gson = new Gson();
        String s = gson.toJson(userNoRequestArgs);
        Log.d(TAG, "cancelPay: s "+s);
        try {
            HttpResponse response = httpClient.post(CANCEL_PAY_URI, s);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "cancelPay: statusCode "+statusCode);
            if (statusCode==HttpStatus.SC_OK){
                // The body is read and logged only; the status code decides nothing beyond whether
                // this log happens.
                String jsonString = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d(TAG, "cancelPay: string "+jsonString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
