/*
 * Shows an amount and a description passed in the launching intent, lets the user pick Alipay or
 * WeChat through two checkboxes, and starts a BeeCloud payment through the chosen channel.
 * onChecked keeps the two boxes mutually exclusive and records the choice in payMethod. The pay
 * button reads payMethod, builds the optional-parameter map and calls the matching async BeeCloud
 * request. The result comes back in bcCallback, which dismisses the progress dialog, turns the
 * result code into toastMsg and posts a message to mHandler. The handler then shows either a toast
 * or a dialog offering to install the UnionPay plugin.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import selvitor.com.shishuo.R;

import java.util.HashMap;
import java.util.Map;

public class PayActivity_2 extends Activity {
    private static final String TAG = "PayActivity_2";

    private CheckBox cbAlipay,cbWechat;
    private Button btnPayMent;
    private TextView money,tvDesp;

    /**
     * Rebuilt as a new map on every pay click, so entries from an earlier attempt are not carried
     * over.
     */
    Map<String, String> mapOptional = new HashMap<String, String>();

    private ProgressDialog loadingDialog;
    /**
     * Empty until a checkbox is picked, and the pay button refuses to proceed while it is empty;
     * it is compared by exact string to the two values set in onChecked.
     */
    private String payMethod = "";
    /**
     * Shared between threads of control: bcCallback writes it and the handler's case 2 reads it
     * when it shows the toast.
     */
    private String toastMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_2);
        // A non-null return is treated as an error text and shown in a long toast; the screen
        // still initialises, and the WeChat branch later checks support on its own.
        final String ret = BCPay.initWechatPay(this, "WECHAT_APP_ID");
        if (ret != null)
            Toast.makeText(this, "微信初始化失败：" + ret, Toast.LENGTH_LONG).show();
        init();
    }

    private void init() {
        money = (TextView) findViewById(R.id.tv_pay_money);
        cbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        cbWechat = (CheckBox) findViewById(R.id.cb_wechat);
        btnPayMent = (Button) findViewById(R.id.bt_payment);
        tvDesp = (TextView) findViewById(R.id.tv_desp);
        tvDesp.setText(getIntent().getStringExtra("description"));
        loadingDialog = new ProgressDialog(PayActivity_2.this);
        loadingDialog.setMessage("处理中，请稍候...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);

        // A missing extra falls back to 0 here; the float is concatenated as is, so 12.5 shows as
        // "¥12.5".
        money.setText("¥"+getIntent().getFloatExtra("money",0));

        btnPayMent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payMethod.isEmpty()){
                    Toast.makeText(PayActivity_2.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }else {
                    loadingDialog.show();
                    mapOptional = new HashMap<String, String>();
                    mapOptional.put("客户端", "安卓");
                    mapOptional.put("consumptioncode", "consumptionCode");
                    // The amount in yuan is also sent as a string in the optional map; here, and
                    // in both requests below, a missing extra defaults to 1.
                    mapOptional.put("money", "" + getIntent().getFloatExtra("money", 1));
                    if(payMethod.equals("支付宝")) {
                        // BeeCloud takes the amount in fen: 12.5 becomes Math.round(1250.0) =
                        // 1250, and rounding absorbs float error such as 0.1f * 100 = 10.0000001
                        // becoming 10; the bill number comes from the "billID" extra.
                        BCPay.getInstance(PayActivity_2.this).reqAliPaymentAsync(
                                "支付宝支付",
                                Math.round(getIntent().getFloatExtra("money", 1) * 100),
                                getIntent().getStringExtra("billID"),
                                mapOptional,
                                bcCallback);
                    }
                    else if(payMethod.equals("微信")) {
                        // WeChat must be both installed and able to pay; if either check fails, no
                        // request is made, so the toast branch has to dismiss the dialog itself.
                        if(BCPay.isWXAppInstalledAndSupported() &&
                                BCPay.isWXPaySupported()){
                            BCPay
                                    .getInstance(PayActivity_2.this)
                                    .reqWXPaymentAsync(
                                            "微信支付",
                                            Math.round(getIntent().getFloatExtra("money", 1) * 100),
                                            getIntent().getStringExtra("billID"),
                                            mapOptional,
                                            bcCallback);

                        }else{
                            Toast.makeText(PayActivity_2.this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }

                    }

                }
            }
        });
    }

    /**
     * Forces the clicked box to checked and clears the other one, so tapping an already checked
     * box cannot leave both unchecked while payMethod still holds a value.
     */
    public void onChecked(View view){
        switch (view.getId()){
            case R.id.cb_alipay:
                cbAlipay.setChecked(true);
                cbWechat.setChecked(false);
                payMethod = "支付宝";
                break;
            case R.id.cb_wechat:
                cbAlipay.setChecked(false);
                cbWechat.setChecked(true);
                payMethod = "微信";
                break;
        }
    }

    public void onBackClicked(View v){
        finish();
    }

    public void onCancle(View v){
        finish();
    }

    /**
     * Casts the generic result to BCPayResult. Message 2 (toast) is the default; only a FAIL whose
     * error message is FAIL_PLUGIN_NOT_INSTALLED switches it to 1, which opens the plugin dialog
     * instead.
     */
    BCCallback bcCallback = new BCCallback() {
        public void done (final BCResult bcResult){
            final BCPayResult bcPayResult = (BCPayResult) bcResult;

            loadingDialog.dismiss();
            String result = bcPayResult.getResult();
            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            if (result.equals("SUCCESS")) {
                toastMsg =  "用户支付成功";
                // Result code 2 tells the caller the payment succeeded; the message is still sent
                // after finish(), so the success toast appears as the screen closes.
                setResult(2);
                finish();
            }
            else if (result.equals("CANCEL"))
                toastMsg = "用户取消支付";
            else if (result.equals("FAIL")){
                toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg()
                        + " # " + bcPayResult.getDetailInfo();
                // Replaces the detailed failure text with a fixed notice when the error is
                // PAY_FACTOR_NOT_SET and the detail starts with the Alipay-parameter prefix; the
                // log line below records whichever text was chosen.
                if(bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                        && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                    toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                }

                Log.e(TAG, toastMsg);
                if(bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")){
                    msg.what = 1;
                }
            }else if(result.equals("UNKNOWN"))
                toastMsg = "订单状态未知";
            else
                toastMsg = "invalid return";

            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases BeeCloud state and detaches its WeChat and Baidu payment bindings when the
        // screen is destroyed.
        BCPay.clear();
        BCPay.detachWechat();
        BCPay.detachBaiduPay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Created during construction on the main thread, so messages from bcCallback are handled
     * there. It returns true for every message, so the Handler's own handleMessage is skipped.
     */
    private Handler mHandler = new Handler(new Handler.Callback(){

        @Override
        public boolean  handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity_2.this);
                    builder.setTitle("提示");
                    builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The button placed in the negative slot starts the UnionPay
                                    // plugin install; the positive-slot button only closes the
                                    // dialog.
                                    UPPayAssistEx.installUPPayPlugin(PayActivity_2.this);
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                case 2:
                    Toast.makeText(PayActivity_2.this, toastMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
            return  true;
        }

    });
}
