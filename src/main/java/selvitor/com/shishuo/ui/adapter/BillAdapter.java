/*
 * Shows a list of MetaBill records in RecyclerView rows inflated from item_bill_2; each row gets
 * the bill's update day, its description and a coloured amount line. onBindViewHolder reads
 * billList by position every time a row is shown, so the list given to the constructor is read
 * live and getItemCount follows its current size.
 */
package selvitor.com.shishuo.ui.adapter;

import android.content.Context;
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
import selvitor.com.shishuo.bussiness.bean.MetaBill;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ViewHolder>  {

    /**
     * Held by reference, not copied; the caller owns it, and changes show on the next bind or
     * notify call.
     */
    private List<MetaBill> billList;
    /**
     * Reused across binds: each bind builds a fresh SpannableString into it before handing it to
     * the isout view.
     */
    private SpannableString ss = null;


    private Context context;

    public BillAdapter(List<MetaBill> billList, Context context){
        this.billList = billList;
        this.context = context;
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        MetaBill billMessage;
        TextView teacher_name;
        TextView date;
        TextView detail;
        TextView isout;
        TextView money;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.bill_date);
            teacher_name = itemView.findViewById(R.id.tv_teacher_name);
            detail = itemView.findViewById(R.id.bill_detail);
            isout = itemView.findViewById(R.id.bill_isout);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_bill_2, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        MetaBill bill = billList.get(position);
        viewHolder.billMessage=bill;
        // The parse pattern needs a space and a zone after the milliseconds, which is why the
        // trailing Z is rewritten to " UTC" first. The day is then printed by myFormat in the
        // device's default zone, so a late UTC time can show as the next day east of UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date d = null;
        try {
            d = format.parse(bill.getUpdated().replace("Z", " UTC"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, d is still null here and the row shows no date.
        viewHolder.date.setText(d == null ? "" : myFormat.format(d));
        viewHolder.detail.setText(bill.getDescription());
        if (bill.isout()) {
            // Spent amounts get three spans. For example, a money of 25 gives 消费25元, which is five
            // characters: 0 to 2 is the grey label, 2 to 4 is the pink amount and 4 to 5 is the
            // grey unit.
            ss = new SpannableString("消费" + bill.getMoney() + "元");
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#e84970")), 2, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            // Income keeps a space after the label and is coloured green from first to last
            // character.
            ss = new SpannableString("收入 " + bill.getMoney() + "元");
            ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        viewHolder.isout.setText(ss);

    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return billList.size();
    }
}
