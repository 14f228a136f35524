/*
 * Shows the user's bill list with a total of outgoing amounts. onCreate builds the RecyclerView
 * and adapter over billList, then updateData posts a "/bill/list" request carrying the logged-in
 * user's ID, token and page index. A successful, non-empty response replaces the list on the UI
 * thread, recomputes the total and advances curPage. Error codes lead to toasts, or on an auth
 * error to FirstActivity_2 and closing this screen. onResume and onPause report to the analytics
 * agent.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaBill;
import selvitor.com.shishuo.bussiness.bean.request.BillList;
import selvitor.com.shishuo.bussiness.bean.response.BillListResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.BillAdapter;

import java.util.ArrayList;
import java.util.List;

public class BillActivity_2 extends Activity {
    /**
     * The same list object is passed to BillAdapter and is only updated in place (clear, addAll),
     * followed by notifyDataSetChanged.
     */
    private List<MetaBill> billList;
    private BillAdapter billAdapter;
    private RecyclerView recyclerView;
    private TextView total;
    /**
     * Sum of the money of bills marked isout in the latest page only; it is reset to 0 before each
     * recompute.
     */
    private int totalMoney = 0;
    private SpannableString ss = null;
    private BoBase<BillListResp> bo = new BoBase<BillListResp>();

    /**
     * Sent as pagestart and starting at 0. It advances only after a successful non-empty response,
     * so an error or an empty page leaves the next request on the same page.
     */
    private int curPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_2);
        // The list must exist before init hands it to the adapter.
        billList = new ArrayList<MetaBill>();
        init();
        updateData();
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.rc_bill);
        total = (TextView) findViewById(R.id.tv_total);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        billAdapter = new BillAdapter(billList, this);
        recyclerView.setAdapter(billAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    public void updateData() {
        BillList req = new BillList();
        // With no logged-in user, the request goes out without an ID or token.
        if (GlobalData.instance().getLoginUser() != null) {
            req.setUserID(GlobalData.instance().getLoginUser().getUserID());
            req.setToken(GlobalData.instance().getLoginUser().getToken());
        }

        req.setPagestart(curPage);
        // UI work in this callback is posted with runOnUiThread; a ret of 0 or more counts as
        // success.
        bo.request("/bill/list", req, new BillListResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object dataObj, int ret) {
                BillListResp billListResp = (BillListResp) dataObj;
                if (ret >= 0) {
                    // Each page replaces the shown items rather than appending to them; an empty
                    // page leaves the current list and total as they were.
                    List<MetaBill> list = billListResp.getBills();
                    if (list.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                billList.clear();
                                billList.addAll(list);
                                totalMoney = 0;
                                // Example: bills of 30 out, 50 in and 20 out give totalMoney = 30
                                // + 20 = 50.
                                for (int i = 0; i < billList.size(); i++) {
                                    if (billList.get(i).isout()) {
                                        totalMoney += billList.get(i).getMoney();
                                    }
                                }
                                billAdapter.notifyDataSetChanged();
                                ss = new SpannableString("总支出 :" + totalMoney + "元");
                                ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                total.setText(ss);
                            }
                        });
                        // Incremented on the callback's thread right after posting the update, not
                        // after the UI has changed.
                        curPage++;
                    }

                } else if (ret == Pipe.SERVER_ERROR) {
                    if (dataObj == null) {
                        Helper.showToastOnUiThread(BillActivity_2.this, "数据访问出错，请重试");
                    } else {
                        // Error code 1 shows an auth toast and leaves for FirstActivity_2; code 2
                        // shows a call-error toast; any other code shows nothing.
                        if (billListResp.getErrcode() == 1) {
                            Helper.showToastOnUiThread(BillActivity_2.this, "权限认证错误，请重新登录");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(BillActivity_2.this, FirstActivity_2.class));
                                    finish();
                                }
                            });

                        } else if (billListResp.getErrcode() == 2) {
                            Helper.showToastOnUiThread(BillActivity_2.this, "函数调用异常");
                        }
                    }
                } else {
                    // Any other negative result is reported as a network failure.
                    Helper.showToastOnUiThread(BillActivity_2.this, "请求数据失败，请检查网络或重试");
                }
            }
        });
    }

    public void onBackClicked(View v) {
        finish();
    }

    /**
     * The analytics agent's onResume and onPause calls are paired with the activity's lifecycle so
     * it can track time on this screen.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
