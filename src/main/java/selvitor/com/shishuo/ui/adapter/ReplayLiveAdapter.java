/*
 * Binds a list of replay entries into RecyclerView rows that show one shared title and each
 * entry's time span, and starts replay playback when a row is tapped. A tap hands the room id,
 * password, the entry's replay id and the logged-in user's nickname to the DWLiveReplay singleton,
 * then calls startLogin. On success the login listener opens LiveReplayActivity with the
 * template's chat, pdf and qa view values. On failure the error text goes to handler, which shows
 * it as a toast. description, roomId and password are fixed at construction and shared by every
 * row.
 */
package selvitor.com.shishuo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;

import selvitor.com.bokecc.live.activity.LiveReplayActivity;
import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaReplayLive;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.util.DateUtil;

import java.util.ArrayList;

public class ReplayLiveAdapter extends RecyclerView.Adapter<ReplayLiveAdapter.ViewHolder>{

    private Context mContext;
    /**
     * The caller's list is stored by reference rather than copied, so later changes to it show up
     * after a notify call; getItemCount reads its size directly.
     */
    private ArrayList<MetaReplayLive> replayLiveList;

    /**
     * Used as every row's title and must be non-null, since onBindViewHolder calls isEmpty on it;
     * when empty, the title view keeps whatever the layout or a recycled row left there.
     */
    private String description;
    /**
     * password and roomId go unchanged into each replay login, next to the replay id of the tapped
     * entry.
     */
    private String password;
    private String roomId;

    public ReplayLiveAdapter(Context context, ArrayList<MetaReplayLive> replayLiveList, String description, String roomId, String password) {
        this.mContext = context;
        this.replayLiveList = replayLiveList;
        this.description = description;
        this.password = password;
        this.roomId = roomId;
    }

    @Override
    public ReplayLiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_replay_live_2,parent,false);
        return new ReplayLiveAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReplayLiveAdapter.ViewHolder holder, int position) {
        // A null entry is tolerated here: its time text is left empty, as is the time of an entry
        // without a start or end, so a recycled row does not keep the previous binding's.
        final MetaReplayLive replayLive = replayLiveList.get(position);

        holder.tvTime.setText("");
        if (replayLive != null) {
            // Both times must be non-null and non-empty; if either is missing, the row keeps the
            // empty text set just above.
            if (replayLive.getStartTime() != null && !replayLive.getStartTime().isEmpty() && replayLive.getEndTime() != null && !replayLive.getEndTime().isEmpty()) {
                // The text is the start run through parseDateToFormal4, then a space, then the
                // start and end each run through parseDateToFormal5 and joined by a hyphen.
                holder.tvTime.setText(DateUtil.parseDateToFormal4(replayLive.getStartTime()) + " "
                        + DateUtil.parseDateToFormal5(replayLive.getStartTime()) + "-" + DateUtil.parseDateToFormal5(replayLive.getEndTime()));
            }
        }

        if (!description.isEmpty()) {
            holder.tvTitle.setText(description);
        }

        // A new listener is set on each bind and replaces the one from the row's previous
        // position, so a tap acts on the entry bound here last, held in the final local
        // replayLive.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry has no replay to log in to, so its row does nothing.
                if (replayLive == null) {
                    return;
                }
                // The parameters are set on the shared singleton before startLogin is called. The
                // result comes back through the listener passed here, not as a return value.
                DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
                    @Override
                    public void onException(DWLiveException e) {
                        // The error text is sent through handler instead of being shown here, so
                        // the toast is made in handleMessage on the looper of the thread that
                        // created the adapter; what -2 marks a failed replay login.
                        Message msg = new Message();
                        msg.what = -2;
                        msg.obj = e.getMessage();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onLogin(TemplateInfo templateInfo) {
                        // The template's three view values are put under the keys "chat", "pdf"
                        // and "qa" for LiveReplayActivity to read, and mContext starts the
                        // activity.
                        Intent intent = new Intent(mContext, LiveReplayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("chat", templateInfo.getChatView());
                        bundle.putString("pdf", templateInfo.getPdfView());
                        bundle.putString("qa", templateInfo.getQaView());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }, "YOUR_CC_USER_ID", roomId, replayLive.getReplayID(),
                        GlobalData.instance().getLoginUser().getNickname(), password);
                DWLiveReplay.getInstance().startLogin();
            }
        });

    }

    /**
     * Acts only on what == -2 and casts its obj to the message string; any other message is
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.what == -2) {
                String failReplayReason = (String) msg.obj;
                Toast.makeText(mContext, failReplayReason, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public int getItemCount() {
        // Counts every entry, null ones included, because binding and tapping both handle a null
        // entry.
        return replayLiveList.size();
    }

    /**
     * Looks up the two text views once per inflated row, so each later bind reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
