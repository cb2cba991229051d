/*
 * Stand-in for com.alipay.sdk.app.PayTask, the billing SDK's payment call, which is not served:
 * no registry holds that SDK. Written from what the app's caller needs (activity/PayActivity,
 * read through com.galtaren.pay.PayResult). No payment is made: every payV2 answers as a
 * payment the user cancelled.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付：不支付，一律按用户取消返回
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers unpaid: resultStatus "6001" (cancelled by the user), an empty result and a memo.
     *
     * @param orderInfo  the signed order text from the server, not used
     * @param showLoading not used
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
