/*
 * Shows the replays of one live room in a RecyclerView. onCreate builds the adapter over a list it
 * shares with this class, and updateData fetches /live/replays once and refills that list on the
 * UI thread. The room's description, roomId and password come from the intent and are passed to
 * ReplayLiveAdapter.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaReplayLive;
import selvitor.com.shishuo.bussiness.bean.request.ReplayLiveList;
import selvitor.com.shishuo.bussiness.bean.response.ReplayLiveListResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.ReplayLiveAdapter;

import java.util.ArrayList;

/**
 * Lists the replays of a live room (extras description, roomId, password) from /live/replays; a
 * tap logs in to the replay through ReplayLiveAdapter.
 */
public class ReplayLiveListActivity_2 extends Activity {

    /**
     * The adapter holds this same list instance, so it is changed in place and never replaced;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<MetaReplayLive> replayList = new ArrayList<>();

    private ReplayLiveAdapter replayLiveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_live_list_2);
        String description = getIntent().getStringExtra("description");
        ((TextView) findViewById(R.id.tv_title)).setText(description);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rc_replay);
        // The adapter receives the room's description, roomId and password.
        replayLiveAdapter = new ReplayLiveAdapter(this, replayList, description,
                getIntent().getStringExtra("roomId"), getIntent().getStringExtra("password"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(replayLiveAdapter);
        // The list loads only once, here, and is not refreshed when the screen resumes.
        updateData();
    }

    private void updateData() {
        ReplayLiveList req = new ReplayLiveList();
        // A logged-in user is required, because getLoginUser() is used without a null check.
        req.setUserID(GlobalData.instance().getLoginUser().getUserID());
        req.setToken(GlobalData.instance().getLoginUser().getToken());
        req.setRoomId(getIntent().getStringExtra("roomId"));
        new BoBase<ReplayLiveListResp>().request("/live/replays", req, new ReplayLiveListResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                final ReplayLiveListResp resp = (ReplayLiveListResp) data;
                if (success >= 0) {
                    // The callback can arrive on a network thread, while the adapter's data and
                    // notifyDataSetChanged must change on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first makes each load replace the list, so running it again
                            // does not duplicate rows.
                            replayList.clear();
                            replayList.addAll(resp.getReplays());
                            replayLiveAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // A negative result goes to Helper.showRequestError, which chooses between a
                    // network message, an access error, a return to login for errcode 1, or the
                    // given refusal text.
                    Helper.showRequestError(ReplayLiveListActivity_2.this, resp, success, "获取回放列表失败");
                }
            }
        });
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
