// Stand-in for the BeeCloud payment SDK (cn.beecloud.BCPay), which no registry serves.
// No payment channel can be reached here, so every Alipay or WeChat payment answers unpaid:
// result "FAIL" with an error message and detail (PAY_FACTOR_NOT_SET when the app id/secret, bill
// number or amount is missing, FAIL_ERR_FROM_CHANNEL otherwise). WeChat counts as not installed.
// The result reaches the BCCallback on the main looper, after the request call has returned.
// Test hook (only tests call it): BCPay.setTestResult(String result) makes the following payments
// answer that result ("SUCCESS", "CANCEL", "FAIL", "UNKNOWN"); setTestResult(null) restores "unpaid".
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class BCPay {

    private static BCPay instance;
    private static String testResult;

    private BCPay() {
    }

    public static void setTestResult(String result) {
        testResult = result;
    }

    public static String initWechatPay(Context context, String wechatAppId) {
        return null;
    }

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
    }

    public static void clear() {
        instance = null;
    }

    public static void detachWechat() {
    }

    public static void detachBaiduPay() {
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        pay("支付宝", billTotalFee, billNum, callback);
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        if (!isWXAppInstalledAndSupported()) {
            answer(callback, new BCPayResult("FAIL", -12, "FAIL_WECHAT_NOT_INSTALLED", "微信未安装"));
            return;
        }
        pay("微信", billTotalFee, billNum, callback);
    }

    private void pay(String channel, Integer fee, String billNum, BCCallback callback) {
        BCPayResult result;
        if (testResult != null && !testResult.equals("FAIL")) {
            result = new BCPayResult(testResult, 0, "", "");
        } else if (BeeCloud.appId == null || BeeCloud.appSecret == null) {
            result = new BCPayResult("FAIL", -10, "PAY_FACTOR_NOT_SET", "BeeCloud 参数未设置");
        } else if (billNum == null || billNum.isEmpty() || fee == null || fee <= 0) {
            result = new BCPayResult("FAIL", -10, "PAY_FACTOR_NOT_SET", "订单号或金额不合法");
        } else {
            result = new BCPayResult("FAIL", -1, "FAIL_ERR_FROM_CHANNEL",
                    channel + "支付渠道不可用，订单 " + billNum + " 未支付");
        }
        answer(callback, result);
    }

    private void answer(final BCCallback callback, final BCPayResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }
}
