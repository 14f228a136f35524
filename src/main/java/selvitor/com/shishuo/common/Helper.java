package selvitor.com.shishuo.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.response.BaseResp;
import selvitor.com.shishuo.ui.activity.FirstActivity_2;

public class Helper {

    /**
     * Shows a short toast on the activity's UI thread, so it can be called from a Pipe callback
     * that runs on a network thread.
     */
    public static void showToastOnUiThread(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tells the user why a request that did not succeed failed, from a Pipe callback: errcode 1 (an
     * expired login) goes back to FirstActivity_2, another refusal shows {@code refused}.
     */
    public static void showRequestError(final Activity activity, BaseResp resp, int code, String refused) {
        // Any code other than Pipe.SERVER_ERROR means no usable reply, reported as a network
        // problem.
        if (code != Pipe.SERVER_ERROR) {
            showToastOnUiThread(activity, "请求数据失败，请检查网络或重试");
        } else if (resp == null) {
            showToastOnUiThread(activity, "数据访问出错，请重试");
        } else if (resp.getErrcode() == 1) {
            showToastOnUiThread(activity, "权限认证错误，请重新登录");
            // The restart is posted to the UI thread; finish removes this screen so back does not
            // return to it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, FirstActivity_2.class));
                    activity.finish();
                }
            });
        } else {
            showToastOnUiThread(activity, refused);
        }
    }
}
