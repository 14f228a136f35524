/*
 * Shows the logged-in user's messages in a pull-to-refresh list, fetched page by page from the
 * message list endpoint. onCreate wires the views and sends the first request, and a pull resets
 * the page counter to 0 and requests again. The reply callback clears the shown list if a refresh
 * is in progress, appends the received messages, notifies the adapter and advances the page
 * counter. Failures stop the refresh spinner and show a toast, and a server error with errcode 1
 * sends the user back to FirstActivity_2.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaMessage;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.BillList;
import selvitor.com.shishuo.bussiness.bean.response.MessageListResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.MessageCenterAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity_2 extends Activity {

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private MessageCenterAdapter messageCenterAdapter;

    /**
     * Backing list shared with the adapter. It is only ever cleared and appended in place and
     * never reassigned after init, so the adapter always sees the same instance.
     */
    private List<MetaMessage> metaMessageList;

    /**
     * Page index sent with the next request. It starts at 0, a pull sets it back to 0, and each
     * successful reply adds 1, so the first load sends 0 and the next request sends 1.
     */
    private int pageStart = 0;

    /**
     * One request helper is reused for every fetch on this screen.
     */
    BoBase<MessageListResp> bo = new BoBase<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center_2);
        // init must run before updateData so the list, adapter and refresh layout exist before any
        // reply callback touches them.
        init();
        updateData();
    }

    private void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_messages);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color
                .holo_green_light, android.R.color.holo_red_light);
        initSwipeRefresh();

        recyclerView = (RecyclerView) findViewById(R.id.rc_messages);
        metaMessageList = new ArrayList<>();
        messageCenterAdapter = new MessageCenterAdapter(metaMessageList, this);
        recyclerView.setAdapter(messageCenterAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageStart = 0;
                updateData();
            }
        });
    }

    private void updateData() {
        BillList req = new BillList();
        // Without a logged-in user the request goes out with neither token nor user ID set.
        MetaUser u = GlobalData.instance().getLoginUser();
        if (u != null) {
            req.setToken(u.getToken());
            req.setUserID(u.getUserID());
        }

        req.setPagestart(pageStart);

        bo.request("/message/list", req, new MessageListResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                MessageListResp resp = (MessageListResp) data;
                // A failed reply ends a pull-to-refresh as well.
                if (success < 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
                if (success >= 0) {
                    // Only a reply that arrives during a pull clears the list first, so a refresh
                    // replaces the rows while other replies append to them.
                    if (swipeRefreshLayout.isRefreshing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!metaMessageList.isEmpty()) {
                                    metaMessageList.clear();
                                }
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        });
                    }
                    // Callbacks may arrive off the main thread, so list and view changes and the
                    // adapter notification are posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The clear runnable was posted before this one, so on a refresh the
                            // old rows are gone before the new page is added.
                            metaMessageList.addAll(resp.getMessages());
                            messageCenterAdapter.notifyDataSetChanged();
                        }
                    });
                    // The counter advances on the callback's thread right after the append is
                    // posted, before the rows actually appear.
                    pageStart++;
                } else if (success == Pipe.SERVER_ERROR) {
                    // A server error with no parsed body gets a generic retry toast. With a body,
                    // errcode 1 means an authentication failure, 2 a function-call error, and
                    // anything else a plain request failure.
                    if (data == null) {
                        Helper.showToastOnUiThread(MessageCenterActivity_2.this, "数据访问出错，请重试");
                    } else {
                        if (resp.getErrcode() == 1) {
                            Helper.showToastOnUiThread(MessageCenterActivity_2.this, "权限认证错误，请重新登录");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Opens FirstActivity_2 so the user can log in again, and
                                    // closes this screen.
                                    startActivity(new Intent(MessageCenterActivity_2.this, FirstActivity_2.class));
                                    finish();
                                }
                            });
                        } else if (resp.getErrcode() == 2) {
                            Helper.showToastOnUiThread(MessageCenterActivity_2.this, "函数调用异常");
                        } else {
                            Helper.showToastOnUiThread(MessageCenterActivity_2.this, "请求数据失败");
                        }
                    }
                } else {
                    // Any other negative status is reported as a network or request failure.
                    Helper.showToastOnUiThread(MessageCenterActivity_2.this, "请求数据失败，请检查网络或重试");
                }
            }
        });
    }

    /**
     * Click handler that takes the tapped View, in the form a layout onClick attribute expects,
     * and only closes the screen.
     */
    public void onBackClicked(View view) {
        finish();
    }
}
