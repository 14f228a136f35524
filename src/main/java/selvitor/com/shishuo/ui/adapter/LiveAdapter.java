/*
 * Binds live-course MetaLesson items into item_mooclive_2 rows showing price, start day with class
 * start time, description, an enrolment state and the purchase count. A tap anywhere on a row
 * opens LiveDetailActivity_2 with the lesson id. The enrolment state compares now with the
 * lesson's end day through DateUtil, and both the state and the count text are built into adapter
 * fields that later binds overwrite.
 */
package selvitor.com.shishuo.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.ui.activity.LiveDetailActivity_2;
import selvitor.com.shishuo.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.ViewHolder> {


    private List<MetaLesson> lessonList;
    /**
     * Shared by all rows; each bind sets it before handing it to livePeople.
     */
    private SpannableString ss;
    private SpannableString ssdeadline = null;
    private Context context;

    public LiveAdapter(List<MetaLesson> lessonList, Context context) {
        this.lessonList = lessonList;
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        MetaLesson metaLesson;
        TextView liveDate;
        TextView liveDetail;
        TextView liveMoney;
        TextView liveRemain;
        TextView livePeople;
        ProgressDialog dialog;

        public ViewHolder(View itemView) {
            super(itemView);
            liveDate = (TextView) itemView.findViewById(R.id.tv_mooc_item_date);
            liveDetail = (TextView) itemView.findViewById(R.id.tv_mooc_item_classname);
            liveMoney = (TextView) itemView.findViewById(R.id.tv_mooc_item_money);
            liveRemain = (TextView) itemView.findViewById(R.id.tv_mooc_item_remain);
            livePeople = (TextView) itemView.findViewById(R.id.tv_mooc_item_people);
            dialog = new ProgressDialog(context);
        }
    }

    @Override
    public LiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_mooclive_2, parent, false);
        return new LiveAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LiveAdapter.ViewHolder viewHolder, int position) {

        MetaLesson metalesson = lessonList.get(position);
        viewHolder.metaLesson = metalesson;
        // The price is joined to the unit character as a String; for example, a price of 99 shows
        // as 99元.
        viewHolder.liveMoney.setText(metalesson.getPrice() + "元");
        // getLiveInfo() is read without a null check, so every lesson handed in must carry live
        // info; the date line is set only when both start and end dates exist.
        if ((metalesson.getLiveInfo().getStartdate() != null) && (metalesson.getLiveInfo().getEnddate() != null)) {
            viewHolder.liveDate.setText("时间：" + DateUtil.parseDateToFormal2(metalesson.getLiveInfo().getStartdate().replace("Z", " UTC")) + " "+metalesson.getLiveInfo().getClassstarttime());
        }
        viewHolder.liveDetail.setText(metalesson.getDescription());

        // The state is shown for a lesson with an enrol deadline, and is read from its end date,
        // so both are checked.
        if (metalesson.getLiveInfo().getEnrolldeadline() != null && metalesson.getLiveInfo().getEnddate() != null) {
            // The end date is formatted by DateUtil, and the result is read back with a yyyy-MM-dd
            // pattern to get the end day in milliseconds; SimpleDateFormat.parse reads from the
            // start of the text.
            String deadline = DateUtil.parseDateToFormal2(metalesson.getLiveInfo().getEnddate().replace("Z", " UTC"));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // A result of zero or more from getDistanceDays between now and the end day
                // selects the enrolling text, whose five characters the 0 to 5 span colours pink;
                // a negative result shows the replay text uncoloured.
                if (DateUtil.getDistanceDays(System.currentTimeMillis(),
                        simpleDateFormat.parse(deadline).getTime()) >= 0) {
                    ssdeadline = new SpannableString("正在报名中");
                    ssdeadline.setSpan(new ForegroundColorSpan(Color.rgb(255, 90, 121)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ssdeadline = new SpannableString("可回放");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.liveRemain.setText(ssdeadline);
        }
        // The trailing space is part of the text; for example, 12 purchases give 已有12人报名 followed
        // by a space.
        ss = new SpannableString("已有" + metalesson.getPurchased() + "人报名 ");
        viewHolder.livePeople.setText(ss);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveDetailActivity_2.class);
                intent.putExtra("lessonID", metalesson.getLessonID());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return lessonList.size();
    }
}
