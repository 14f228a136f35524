/*
 * Binds each MetaMessage in the supplied list to one RecyclerView row, showing its title and its
 * updated time formatted by DateUtil, and makes the row open the detail screen. The list reference
 * is stored as given, not copied, so changes the owner makes to it show once the adapter is
 * notified.
 */
package selvitor.com.shishuo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaMessage;
import selvitor.com.shishuo.ui.activity.MessageDetailActivity_2;
import selvitor.com.shishuo.util.DateUtil;

import java.util.List;

/**
 * Lists MetaMessage entries in item_message_center, title and time; tapping a row opens
 * MessageDetailActivity_2 with the message's title and content.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.ViewHolder> {

    private List<MetaMessage> messageList;
    /**
     * Used only to start the detail activity when a row is tapped.
     */
    private Context context;

    public MessageCenterAdapter(List<MetaMessage> messageList, Context context) {
        this.messageList = messageList;
        this.context = context;
    }

    /**
     * Holds the two text views looked up once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_message_center_title);
            time = (TextView) itemView.findViewById(R.id.tv_message_center_time);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_message_center, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener captures the message bound at this position.
        final MetaMessage message = messageList.get(position);
        holder.title.setText(message.getTitle());
        // The trailing "Z" becomes " UTC" for DateUtil, as in LiveAdapter.
        holder.time.setText(DateUtil.parseDateToFormal(message.getUpdated().replace("Z", " UTC")));

        // A new listener is set on every bind, replacing the one left from the row's previous
        // message.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageDetailActivity_2.class);
                intent.putExtra("title", message.getTitle());
                intent.putExtra("content", message.getContent());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }
}
