/*
 * Runs a WeChat app payment in two passes through the same screen. On a normal start it reads the
 * userNo and phone extras, fetches a prepay order on a background task, fills a PayReq from the
 * order JSON and hands it to WeChat. When WeChat returns, handleIntent routes the result to
 * onResp. Failures and the pay response end in finishWithCode, which returns the pay command type
 * and an error code to the caller.
 */
package com.liudaixintongxun.contact.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.galtaren.dialog.LoadingDialog;
import com.galtaren.hx30.Constant;
import com.galtaren.user.Pay;
import com.gg.framework.api.address.pay.GetPayOrderInfoRequestArgs;
import com.liudaixintongxun.contact.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付: 向服务器取预支付订单, 交给微信支付, 微信带着结果回到本页。
 * 结果以 setResult(Constant.FOR_RESULT, {type=5, code}) 交回 PayActivity,
 * code 0 成功, -2 取消, -1 失败(包括没有安装微信、取不到订单)。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;
    private LoadingDialog mLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first, because both the result path and the order path below need this handle.
        mApi = WXAPIFactory.createWXAPI(this, WeChatShareHelper.APP_ID);
        // 由微信打开时带的是支付结果
        if (mApi.handleIntent(getIntent(), this)) {
            // True means this start is WeChat delivering a result that handleIntent has already
            // passed to onResp, so no new order is fetched.
            return;
        }
        // Without WeChat installed the payment cannot start, so the caller gets ERR_COMM at once
        // and no order is fetched.
        if (!mApi.isWXAppInstalled()) {
            finishWithCode(BaseResp.ErrCode.ERR_COMM);
            return;
        }
        GetPayOrderInfoRequestArgs requestArgs = new GetPayOrderInfoRequestArgs();
        requestArgs.setUserNo(getIntent().getStringExtra("userNo"));
        // The phone extra must be a decimal string; Long.parseLong throws NumberFormatException on
        // null or non-digit text.
        requestArgs.setUserMobile(Long.parseLong(getIntent().getStringExtra("phone")));
        getPayOrder(requestArgs);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the WeChat result intent instead of the one
        // that started the screen.
        setIntent(intent);
        // While the screen is still open, WeChat's result arrives here rather than in onCreate,
        // and handleIntent passes it on to onResp.
        mApi.handleIntent(intent, this);
    }

    private void getPayOrder(final GetPayOrderInfoRequestArgs requestArgs) {
        // Kept in a field so onPostExecute can close it; it is shown before the task starts so the
        // wait is visible.
        mLoadDialog = LoadingDialog.showLoading(this, getString(R.string.wx_pay_loading), false, null,
                -0.13f, R.layout.login_load_anim_layout);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread, so getWXPayOrder may block without freezing
                // the screen.
                return new Pay().getWXPayOrder(requestArgs);
            }

            @Override
            protected void onPostExecute(String order) {
                // onPostExecute runs on the main thread; the dialog is closed first so it is gone
                // on every branch below.
                mLoadDialog.dismiss();
                // A null order means none came back, reported as ERR_COMM.
                if (order == null) {
                    finishWithCode(BaseResp.ErrCode.ERR_COMM);
                    return;
                }
                try {
                    // 服务器按微信 APP 支付的参数名返回预支付订单
                    JSONObject json = new JSONObject(order);
                    PayReq req = new PayReq();
                    // getString throws JSONException when a key is missing, so an order lacking
                    // any of these seven fields ends in the catch below with ERR_COMM.
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.packageValue = json.getString("package");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.sign = json.getString("sign");
                    // The app id is registered from the order itself, so WeChat is asked to use
                    // the id the order carries, not APP_ID.
                    mApi.registerApp(req.appId);
                    // On true the screen stays open with no result yet, waiting for WeChat to come
                    // back through onNewIntent or a fresh onCreate. On false no payment screen
                    // opened, so ERR_COMM is returned.
                    if (!mApi.sendReq(req)) {
                        finishWithCode(BaseResp.ErrCode.ERR_COMM);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishWithCode(BaseResp.ErrCode.ERR_COMM);
                }
            }
        }.execute();
    }

    /**
     * Requests from WeChat are not acted on here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses finish the screen; any other response type is ignored and the screen
        // stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // WeChat's own errCode is passed on unchanged.
            finishWithCode(resp.errCode);
        }
    }

    private void finishWithCode(int code) {
        Intent data = new Intent();
        // The caller reads type and code from this Intent; here type is always COMMAND_PAY_BY_WX.
        data.putExtra("type", ConstantsAPI.COMMAND_PAY_BY_WX);
        data.putExtra("code", code);
        // The result code is Constant.FOR_RESULT for success and failure alike, so callers must
        // read the code extra, not the result code, to tell outcomes apart.
        setResult(Constant.FOR_RESULT, data);
        finish();
    }
}
