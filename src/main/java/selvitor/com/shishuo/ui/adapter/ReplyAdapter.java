/*
 * Feeds replies to a list view as one text per row: the replier's nickname, an optional "回复" with
 * the replied-to nickname, a colon, then the reply content, with the names coloured. getView
 * builds a SpannableString from each MetaReply and sets it on the replyContent view of a row
 * inflated from the layout id given at construction.
 */
package selvitor.com.shishuo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaReply;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

    private List<MetaReply> list;
    private Context context;
    private int resourceId;
    private LayoutInflater inflater;
    /**
     * replyContent and ss only hold values for the row currently being built in getView, and every
     * call overwrites them.
     */
    private TextView replyContent;
    private SpannableString ss = null;

    public ReplyAdapter(Context context,List<MetaReply> list,int resourceId){
        this.list = list;
        this.context = context;
        this.resourceId = resourceId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id follows the slot in the list and not the reply.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call, and the passed-in view is not reused.
        view = inflater.inflate(resourceId,null);

        replyContent = (TextView) view.findViewById(R.id.replyContent);

        MetaReply bean = list.get(i);
        String replyNickName = bean.getUser().getNickname();

        String commentNickName = bean.getReplytoName();
        String replyContentStr = bean.getContent();
        String _id = bean.get_id();
        System.out.println("--------------------sjysjy------------"+_id);
        // A null or empty reply-to name gives the plain "name:content" form, with only the
        // replier's name coloured.
        if(commentNickName == null || TextUtils.isEmpty(commentNickName)) {
            ss = new SpannableString(replyNickName + ":" + replyContentStr);
            // Colouring is skipped when replyNickName is null, because its length is needed for
            // the span bounds.
            if (replyNickName != null) {
                //replyName 是回复评论的作者；commentName 是被回复作者
                ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 90, 121)), 0, replyNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            ss = new SpannableString(replyNickName + "回复" + commentNickName + ":" + replyContentStr);
            if (replyNickName != null) {
                //replyName 是回复评论的作者；commentName 是被回复作者
                ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 90, 121)), 0, replyNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second span skips the two characters of "回复". Example: replier "ab" and
                // target "xyz" give "ab回复xyz:hi", coloured over 0–2 and 4–7.
                ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 90, 121)), replyNickName.length()+2, replyNickName.length() + commentNickName.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        replyContent.setText(ss);


        return view;
    }
}
