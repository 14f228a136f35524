/*
 * Sends and checks SMS verification codes through SMSSDK, and reports the outcome through
 * Callback. The constructor initialises the SDK, registers an EventHandler that repackages each
 * SDK event as a Message for handler, and builds a 60-second countdown. getVerifyCode starts the
 * countdown and requests a code, verify submits the code the user typed, and handleMessage turns
 * SDK results into Callback calls. cancel stops the countdown, unregisters the event handler and
 * drops the callback, so later events go unreported.
 */
package selvitor.com.shishuo.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import selvitor.com.shishuo.Application;

/**
 * 用于发送和校验短信验证码的工具类
 */

public class SmsTool {
    private static String APPKEY = "YOUR_SMSSDK_APPKEY";
    private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
    private TimeCount timeCount;
    private Callback callback = null;
    private EventHandler eventHandler;

    public SmsTool() {
        SMSSDK.initSDK(Application.getInstance().getApplicationContext(), APPKEY, APPSECRET);
        Log.i("jijun", "123123");
        // Event, result and payload are packed into arg1, arg2 and obj so that handleMessage can
        // unpack them on handler's thread.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // handler is a field initialiser, so it already exists when the constructor body
                // creates this listener.
                handler.sendMessage(msg);
            }
        };
        Log.i("jijun", "123123");
        SMSSDK.registerEventHandler(eventHandler);
        // 60000 ms at 1000 ms steps gives about sixty notifyTimeAdd calls, then one
        // notifyTimeOver.
        timeCount = new SmsTool.TimeCount(60000, 1000);
    }

    /**
     * 设置回调
     *
     * @param callback
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 取消计时、注销短信事件并清除回调
     */
    public void cancel() {
        // cancel sets timeCount to null, so a second cancel skips the timer but still unregisters
        // and clears the callback.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        SMSSDK.unregisterEventHandler(eventHandler);
        callback = null;
    }

    /**
     * 用于获取验证码并开启计时器
     *
     * @param phoneNumber
     */
    public void getVerifyCode(String phoneNumber) {
        // The countdown starts before the request and is not stopped when sending fails; failure
        // only triggers notifyFailed.
        timeCount.start();
        SMSSDK.getVerificationCode("86", phoneNumber);
        Log.i("jijun", "123123");
    }

    public void verify(String phoneNumber, String verificationCode) {
        SMSSDK.submitVerificationCode("86", phoneNumber, verificationCode);
        Log.i("jijun", "123123");
    }

    /**
     * 回调接口
     */
    public interface Callback {
        void notifyFailed();

        void notifySend();

        void notifySuccess();

        void notifyTimeAdd(long remain);

        void notifyTimeOver();
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * SmsTool, and its messages run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            // Of the completed events, only code submission and code request reach the callback;
            // other completed events are ignored.
            if (result == SMSSDK.RESULT_COMPLETE) {
                //整个流程执行成功
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    if (callback != null) {
                        callback.notifySuccess();
                    }
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    if (callback != null) {
                        callback.notifySend();
                    }
                    //该分支返回说明短信已经发送
                }
            } else {
                //上一个流程失败
                if (data != null && data instanceof Throwable) {
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    String reason = throwable.getMessage();
                    String reason2 = throwable.getLocalizedMessage();
                    // Messages that contain either of two specific codes are logged without the
                    // "FrontEnd" suffix; other errors get it appended to the localized text.
                    if (reason != null && (reason.contains("468") || reason.contains("467"))) {
                        Log.i("jijun  sms error" + reason, reason2 == null ? "" : reason2);
                    } else {
                        Log.i("jijun   sms error" + (reason == null ? "" : reason), reason2 == null ? "" : reason2 + "FrontEnd");
                    }
                }
                if (callback != null) {
                    callback.notifyFailed();
                }
            }
        }
    };

    /**
     * An inner (non-static) class, so onTick and onFinish read the outer callback at the moment
     * they fire.
     */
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
