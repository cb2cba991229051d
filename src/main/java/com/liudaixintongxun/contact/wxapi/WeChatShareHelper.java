/*
 * Shares text or a picture to WeChat through one lazily built SDK handle. getInstance builds the
 * helper once from MainApplication.getInstance(), creating and registering the API with APP_ID.
 * shareText and shareImage wrap their content in a WXMediaMessage and hand it to send. send checks
 * that WeChat is installed, picks chat or moments, submits the request, and shows a toast if
 * either step fails.
 */
package com.liudaixintongxun.contact.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.galtaren.MainApplication;
import com.liudaixintongxun.contact.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到微信: 文字或图片, 发给好友(会话)或朋友圈。
 * 由微信 SDK 交给微信完成; 没有安装微信或打不开时提示。
 */
public class WeChatShareHelper {
    // 在微信开放平台登记的应用 id
    public static final String APP_ID = "wx0000000000000000";

    /**
     * Built on first use and then reused; getInstance is synchronized so two first callers cannot
     * create two helpers.
     */
    private static WeChatShareHelper mInstance;
    private Context mContext;
    private IWXAPI mApi;

    private WeChatShareHelper(Context context) {
        mContext = context;
        mApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registering once here lets every later share go straight to sendReq.
        mApi.registerApp(APP_ID);
    }

    public static synchronized WeChatShareHelper getInstance() {
        if (mInstance == null) {
            mInstance = new WeChatShareHelper(MainApplication.getInstance());
        }
        return mInstance;
    }

    /**
     * @param timeline true 发到朋友圈, false 发给好友
     * @return 是否已交给微信
     */
    public boolean shareText(String text, boolean timeline) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage(textObject);
        // The text is also set as the description, so the same string fills both fields.
        message.description = text;
        return send(message, "text", timeline);
    }

    /**
     * @param filePath 图片文件的绝对路径
     * @param timeline true 发到朋友圈, false 发给好友
     * @return 是否已交给微信
     */
    public boolean shareImage(String filePath, boolean timeline) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(filePath);
        WXMediaMessage message = new WXMediaMessage(imageObject);
        return send(message, "img", timeline);
    }

    private boolean send(WXMediaMessage message, String type, boolean timeline) {
        if (!mApi.isWXAppInstalled()) {
            Toast.makeText(mContext, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show();
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type tag followed by the current millis; for example "img"
        // with 1234 gives "img1234", so shares sent in different milliseconds get different ids.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // False means WeChat was not opened; the user sees a toast and the caller gets the same
        // false.
        boolean result = mApi.sendReq(req);
        if (!result) {
            Toast.makeText(mContext, R.string.wechat_open_fail, Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
