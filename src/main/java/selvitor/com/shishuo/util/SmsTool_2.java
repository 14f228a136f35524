/*
 * Gets a verification code from the app's own server and checks the user's entry on the device.
 * getVerifyCode starts a 60-second countdown and posts the phone number to "/accounts/sendsms"
 * through BoBase. On success, the Pipe completion posts a Runnable to mHandler, which calls
 * notifySend and stores the returned code in mobile_code. verify compares the user's entry with
 * that stored code. On failure it shows a toast and ends the countdown at once.
 */
package selvitor.com.shishuo.util;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.request.CheckNewUser;
import selvitor.com.shishuo.bussiness.bean.response.SmsResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.Helper;

/**
 * 用于发送短信验证的工具类，验证码由服务端发送，并返回给客户端进行比对
 */
public class SmsTool_2 {
    /**
     * Null until a successful send response has been handled; while null, verify always reports
     * failure.
     */
    private Integer mobile_code;
    private TimeCount timeCount;
    private Callback callback = null;
    private Context context;
    /**
     * Bound to the constructing thread's looper; the completion callback posts its result-handling
     * work there.
     */
    Handler mHandler = new Handler();

    public SmsTool_2(Context context) {
        this.context = context;
        timeCount = new TimeCount(60000, 1000);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void cancel() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        callback = null;
    }

    public void verify(int verificationCode) {
        Log.i("sjysjy", "123123");
        Log.i("sjysjy", "mobile_code" + mobile_code);
        // The null check runs first, because comparing an int with the Integer unboxes it, and
        // unboxing null would throw.
        if (mobile_code != null && verificationCode == mobile_code)
            callback.notifySuccess();
        else
            callback.notifyFailed();
    }

    /**
     * 用于获取验证码并开启计时器
     *
     * @param phoneNumber
     */
    public void getVerifyCode(String phoneNumber) {
        //封装请求信息
        CheckNewUser checkNewUser = new CheckNewUser();
        checkNewUser.setTelephone(phoneNumber);
        BoBase boBase = new BoBase();
        // The countdown starts before the request, so it is running while the server reply is
        // awaited.
        timeCount.start();
        boBase.request("/accounts/sendsms", checkNewUser, new SmsResp(), new Pipe() {
            @Override
            public void complete(Object sender, Object data, int status) {

                // The cast happens before the status check; on failure data may be null, and the
                // cast still passes.
                final SmsResp smsResp = (SmsResp) data;
                if (status >= 0) {//请求成功
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.notifySend();
                            }
                            // The code is stored only inside the posted Runnable, so a verify call
                            // that runs before it still sees the previous value.
                            mobile_code = smsResp.getCode();
                        }
                    });
                } else if (status == Pipe.SERVER_ERROR) {//返回数据异常
                    // With SERVER_ERROR, a toast appears only when no data came back. Both toast
                    // paths cast context to Activity, so a non-Activity context throws
                    // ClassCastException here.
                    if (data == null) {
                        Helper.showToastOnUiThread((Activity) context, "数据访问出错，请重试");
                    }
                } else {//请求失败
                    Helper.showToastOnUiThread((Activity) context, "请求数据失败，请检查网络或重试");
                }
                if (status < 0 && timeCount != null) {//未发送，停止计时以便重新获取
                    timeCount.cancel();
                    // onFinish is called directly after cancel, so the callback gets
                    // notifyTimeOver immediately rather than after 60 seconds.
                    timeCount.onFinish();
                }
            }
        });
    }

    /**
     * 用于通知发送、计时及验证结果的Callback
     */
    public interface Callback {
        void notifyFailed();

        void notifySend();

        void notifySuccess();

        void notifyTimeAdd(long remain);

        void notifyTimeOver();
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //当倒计时结束时，执行
            if (callback != null) {
                callback.notifyTimeOver();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //每次计时间隔到达时执行
            if (callback != null) {
                callback.notifyTimeAdd(millisUntilFinished);
            }
        }
    }
}
