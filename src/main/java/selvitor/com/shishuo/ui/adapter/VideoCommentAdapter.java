/*
 * Binds comments into RecyclerView rows: the content trimmed to 100 characters, the commenter's
 * nickname, and a circular avatar loaded with Glide from the user's avatar path on a fixed media
 * host. Once the avatar request reports its target size, the row view is made visible if it was
 * not being shown. A comment without a nickname gets an empty name and the placeholder image
 * instead.
 */
package selvitor.com.shishuo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SizeReadyCallback;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaComment;
import selvitor.com.shishuo.util.GlideCircleTransform;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list is stored by reference; getItemCount and each bind read it directly.
     */
    private List<MetaComment> videoCommentList;

    public VideoCommentAdapter(Context context, List<MetaComment> videoCommentList) {
        this.context = context;
        this.videoCommentList = videoCommentList;
    }

    @Override
    public VideoCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment, parent, false);
        return new VideoCommentAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final VideoCommentAdapter.ViewHolder viewHolder, int position) {
        MetaComment videoComment = videoCommentList.get(position);
        // The cut is strictly greater than 100. Example: 150 characters become the first 100 plus
        // "...", which is 103 in all, while exactly 100 characters stay whole.
        int limitLength = 100;
        String shortDesc = videoComment.getContent().length() > limitLength
                ? videoComment.getContent().substring(0, limitLength) + "..."
                : videoComment.getContent();

        // The holder keeps the comment it was last bound to.
        viewHolder.videoComment = videoComment;
        viewHolder.commentDesc.setText(shortDesc);

        System.out.println("------------------->>" + videoComment.getUser());
        // getContent above and getUser here must both be non-null for every comment, or binding
        // throws.
        String username = videoComment.getUser().getNickname();

        // Name and avatar are only set when a nickname exists; otherwise the row shows no name and
        // the placeholder picture, not those a recycled row had.
        if (username != null) {
            viewHolder.userName.setText(username);
            // The stored avatar value is appended as-is to the fixed host and port.
            String avatarUrl = "http://media.example:8090" + videoComment.getUser().getAvatar();
            // The image is centre-cropped, then circle-transformed into the avatar view. The
            // getSize callback runs once the target size is known and then makes card, the whole
            // row view, visible if it is hidden.
            Glide.with(context).load(avatarUrl).centerCrop().transform(new GlideCircleTransform(context)).into(viewHolder.commentAvatar).getSize(new SizeReadyCallback() {
                @Override
                public void onSizeReady(int width, int height) {
                    if (!viewHolder.card.isShown()) {
                        viewHolder.card.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            viewHolder.userName.setText("");
            // Clearing cancels any pending load for this view before the placeholder is set, so a
            // late avatar from an earlier binding cannot replace it.
            Glide.clear(viewHolder.commentAvatar);
            viewHolder.commentAvatar.setImageResource(R.drawable.avatar_placeholder);
        }
    }

    @Override
    public void onViewRecycled(VideoCommentAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return videoCommentList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView commentAvatar;
        TextView commentDesc;
        TextView userName;
        TextView sendTime;
        View card;
        MetaComment videoComment;

        public ViewHolder(View itemView) {
            super(itemView);

            commentAvatar = (ImageView) itemView.findViewById(R.id.im_video_comment_avatar);
            commentDesc = (TextView) itemView.findViewById(R.id.tv_video_comment_desc);
            userName = (TextView) itemView.findViewById(R.id.tv_video_comment_username);
            sendTime = (TextView) itemView.findViewById(R.id.tv_video_comment_sendtime);
            // card is the row's root view itself, so showing card shows the whole row.
            card = itemView;
        }
    }
}
