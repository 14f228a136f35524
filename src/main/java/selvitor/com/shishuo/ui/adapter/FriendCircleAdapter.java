/*
 * Binds MetaNews posts into item_friend_circle rows, filling a nested GridView of images and a
 * nested ListView of replies for each post. Because both nested lists sit inside a RecyclerView
 * row, their heights are set by hand on every bind, from the image count and from measuring each
 * reply line. Reply taps call showReplyBox on the context cast to TribeActivity_2, so the adapter
 * only works when it is created with that activity as its context.
 */
package selvitor.com.shishuo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaNews;
import selvitor.com.shishuo.bussiness.bean.MetaReply;
import selvitor.com.shishuo.ui.activity.PhotoPagerActivity;
import selvitor.com.shishuo.ui.activity.TribeActivity_2;
import selvitor.com.shishuo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of the tribe feed: each post shows its author, text, time, an image grid (a
 * tap opens PhotoPagerActivity at that image) and its replies (a tap on one replies to its author).
 */
public class FriendCircleAdapter extends RecyclerView.Adapter<FriendCircleAdapter.ViewHolder> {
    private Context context;
    private List<MetaNews> newsList;

    public FriendCircleAdapter(List<MetaNews> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_circle, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final MetaNews news = newsList.get(i);
        holder.author.setText(news.getUser().getNickname());
        holder.content.setText(news.getContent());
        // The Z in the time text is turned into " UTC" before DateUtil formats it, the same way
        // the other adapters hand server times to their parsers.
        holder.time.setText(DateUtil.parseDateToFormal(news.getUpdated().replace("Z", " UTC")));

        // A post with null images gets an empty array, which hides the grid and makes its height
        // zero.
        final String[] urls = new String[news.getImages() == null ? 0 : news.getImages().length];
        for (int k = 0; k < urls.length; k++) {
            // Each stored path is prefixed with the media server's base address to form a loadable
            // URL.
            urls[k] = "http://media.example:8090" + news.getImages()[k];
        }
        holder.images.setAdapter(new PhotoGridAdapter2(context, urls));
        holder.images.setVisibility(urls.length == 0 ? View.GONE : View.VISIBLE);
        // Rows of three cells; a GridView inside a RecyclerView row would otherwise show one row.
        int rows = (urls.length + 2) / 3;
        // Height is rows times cell size plus spacing: 4 images give (4 + 2) / 3 = 2 rows, 7 give
        // 3, and 0 give 0.
        int size = context.getResources().getDimensionPixelSize(R.dimen.social_photo_size);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.social_photo_spacing);
        holder.images.getLayoutParams().height = rows * (size + spacing);
        holder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PhotoPagerActivity.class);
                // The whole URL array goes to the pager together with the tapped index.
                intent.putExtra(PhotoPagerActivity.EXTRA_PHOTO_URLS, urls);
                intent.putExtra(PhotoPagerActivity.EXTRA_PHOTO_STATE_POSITION, position);
                context.startActivity(intent);
            }
        });

        // A null reply list becomes an empty list, so the measuring loop adds nothing and the list
        // height is zero.
        final List<MetaReply> replies = news.getReplies() == null ? new ArrayList<MetaReply>() : news.getReplies();
        ReplyAdapter replyAdapter = new ReplyAdapter(context, replies, R.layout.item_reply);
        holder.replies.setAdapter(replyAdapter);
        // Likewise the reply list gets the height of all its lines.
        int width = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int k = 0; k < replyAdapter.getCount(); k++) {
            // A fresh line view is made only for measuring, since no convertView is passed; the
            // ListView still creates its own views when it lays out.
            View line = replyAdapter.getView(k, null, holder.replies);
            line.measure(width, View.MeasureSpec.UNSPECIFIED);
            // Each line adds its height plus one divider; for example, three 40 px lines with a 2
            // px divider give 3 * (40 + 2) = 126 px.
            height += line.getMeasuredHeight() + holder.replies.getDividerHeight();
        }
        holder.replies.getLayoutParams().height = height;
        // position indexes the same replies list that was given to ReplyAdapter, so the tapped
        // line's author nickname is passed as the reply target.
        holder.replies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TribeActivity_2) context).showReplyBox(news.getNewsID(), replies.get(position).getUser().getNickname());
            }
        });
        // The post's own reply button passes null in place of a nickname.
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TribeActivity_2) context).showReplyBox(news.getNewsID(), null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Holds the row's views, looked up once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView author;
        TextView content;
        TextView time;
        TextView reply;
        GridView images;
        ListView replies;

        ViewHolder(View itemView) {
            super(itemView);
            author = (TextView) itemView.findViewById(R.id.tv_author);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            reply = (TextView) itemView.findViewById(R.id.tv_reply);
            images = (GridView) itemView.findViewById(R.id.gv_images);
            replies = (ListView) itemView.findViewById(R.id.lv_replies);
        }
    }
}
