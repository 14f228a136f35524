/*
 * Binds MetaLesson items into item_hotpoint_video_2 cards showing a shortened description, the
 * comment count, an optional type2 label, a thumbnail loaded with Glide and the teacher's
 * nickname. Only the play button opens VideoDetailActivity_2, carrying the lesson id and the whole
 * lesson as JSON. The adapter extends the raw RecyclerView.Adapter, so onBindViewHolder receives
 * the base holder type and casts it to ItemViewHolder, the only type onCreateViewHolder creates.
 */
package selvitor.com.shishuo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.ui.activity.VideoDetailActivity_2;
import selvitor.com.shishuo.util.ParseToStringUtil_2;
import selvitor.com.shishuo.widget.RatioImageView;

import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter{

    private List<MetaLesson> lessonList;
    private Context context;

    public LessonAdapter(Context context,List<MetaLesson> lessonList){
        this.lessonList = lessonList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_hotpoint_video_2, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            final MetaLesson metaLesson = lessonList.get(position);
            // Descriptions longer than limit are cut to limit characters plus an ellipsis. A
            // 60-character text becomes its first 48 characters followed by ..., one of exactly 48
            // is shown whole, and a null description shows as empty.
            final int limit = 48;
            String desc = "";
            if (metaLesson.getDescription() != null) {
                desc = metaLesson.getDescription();
            }
            String text;
            if (desc.length() > limit) {
                text = desc.substring(0, limit) + "...";
            } else {
                text = desc;
            }
            ((ItemViewHolder) viewHolder).desc.setText(text);
            ((ItemViewHolder) viewHolder).tvCommentNum.setText(metaLesson.getCommentnums() + "");

            // type2 is a numeric code held as text. When it is non-empty it is parsed and mapped
            // to a label by ParseToStringUtil_2, and Integer.parseInt throws NumberFormatException
            // if the text is not a number. An empty code hides the label, so a recycled row drops
            // the old one.
            if (!metaLesson.getType2().isEmpty()) {
                ((ItemViewHolder) viewHolder).type2.setVisibility(View.VISIBLE);
                ((ItemViewHolder) viewHolder).type2.setText(ParseToStringUtil_2.parseToString("type2", Integer.parseInt(metaLesson.getType2())));
            } else {
                ((ItemViewHolder) viewHolder).type2.setVisibility(View.GONE);
            }

            ((ItemViewHolder) viewHolder).imPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoDetailActivity_2.class);
                    intent.putExtra("lessonID", metaLesson.getLessonID());
                    intent.putExtra("lessonJSON", JSON.toJSONString(metaLesson));
                    context.startActivity(intent);
                }
            });
            // Thumbnails already hosted on the video service's image domain are absolute URLs and
            // load as they are; any other value is treated as a path and prefixed with the media
            // server's base address.
            if (metaLesson.getThumbnails().contains("http://3-img.bokecc.com/")) {
                Glide.with(context).load(metaLesson.getThumbnails()).centerCrop().into(((ItemViewHolder) viewHolder).classView);
            } else {//要拼接ip的图片
                Glide.with(context).load("http://media.example:8090" + metaLesson.getThumbnails()).centerCrop().into(((ItemViewHolder) viewHolder).classView);
            }
            // When the teacher or nickname is null the name view is left empty, so a recycled row
            // does not show the previous lesson's teacher.
            ((ItemViewHolder) viewHolder).tvTeacherName.setText("");
            if (metaLesson.getTeacher() != null) {
                if (metaLesson.getTeacher().getNickname() != null) {
                    ((ItemViewHolder) viewHolder).tvTeacherName.setText(metaLesson.getTeacher().getNickname());//老师名称
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return lessonList.size();
    }


    /**
     * Looks up the card's views once for each inflated row; classView is the RatioImageView that
     * Glide fills.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        RatioImageView classView;
        TextView desc;
        TextView tvCommentNum;
        TextView tvTeacherName;
        TextView type2;
        ImageView imPlay;

        public ItemViewHolder(View itemView) {
            super(itemView);
            classView = itemView.findViewById(R.id.im_teacherclass);
            desc = itemView.findViewById(R.id.tv_teacher_desc);

            tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
            tvCommentNum = itemView.findViewById(R.id.tv_teacher_item_comment_num);
            type2 = itemView.findViewById(R.id.tv_type2);
            imPlay = itemView.findViewById(R.id.im_play_btn);

        }
    }
}
