/*
 * Binds MetaPractice items into item_mooc_practice_2 rows showing the title and the update day as
 * yyyy年MM月dd日; tapping a row opens PracticeActivity_2 with the practice id.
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
import selvitor.com.shishuo.bussiness.bean.MetaPractice;
import selvitor.com.shishuo.ui.activity.PracticeActivity_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.ViewHolder> {
    private List<MetaPractice> practices;
    /**
     * Holds the date parsed for the row being bound; every bind resets it to null first, so a
     * failed parse leaves no earlier row's date behind.
     */
    private Date d;
    private Context context;

    public PracticeAdapter(List<MetaPractice> practices, Context context) {
        this.practices = practices;
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_mooc_practice_title);
            time = (TextView) itemView.findViewById(R.id.tv_mooc_practice_time);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_mooc_practice_2, parent, false);
        return new PracticeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MetaPractice practice = practices.get(position);
        holder.title.setText(practice.getTitle());
        // The server time needs its trailing Z turned into a space and UTC to fit this pattern, so
        // a value ending in .000Z is parsed as .000 UTC; the result is printed in the device's
        // default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy年MM月dd日");
        d = null;
        try {
            d = format.parse(practice.getUpdated().replace("Z", " UTC"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When parsing failed, d is null and no date follows the label.
        holder.time.setText("时间：" + (d == null ? "" : myFormat.format(d)));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PracticeActivity_2.class);
                // The listener captures this bind's final practice, so a reused row opens the
                // practice it now shows.
                intent.putExtra("practiceId", practice.getPracticeID());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return practices.size();
    }
}
