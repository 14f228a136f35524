/*
 * Lists the user's lessons in item_mylive_2 rows and decides, on each tap, where a lesson opens. A
 * bought lesson of type record plays in MediaPlayActivity. For any other type, the end day and
 * class end time are compared with now: before that moment the DWLive SDK logs in and, on success,
 * LiveRoomActivity starts; afterwards ReplayLiveListActivity_2 opens. An unbought lesson opens
 * PayActivity_2 with its bill and price, and login errors come back through handler as a toast.
 */
package selvitor.com.shishuo.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

import selvitor.com.bokecc.live.activity.LiveRoomActivity;
import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.ccsdk.play.MediaPlayActivity;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.ui.activity.PayActivity_2;
import selvitor.com.shishuo.ui.activity.ReplayLiveListActivity_2;
import selvitor.com.shishuo.util.ClickFilter;
import selvitor.com.shishuo.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyLiveAdapter extends RecyclerView.Adapter<MyLiveAdapter.ViewHolder> {
    /**
     * Read by position on each bind; the caller's list is used as given.
     */
    private List<MetaLesson> listenClassList;

    private Context context;


    public MyLiveAdapter(List<MetaLesson> listenClassList, Context context) {
        this.listenClassList = listenClassList;
        this.context = context;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        MetaLesson metaListenClass;
        TextView date;
        TextView detail;
        ImageView listen_class;
        /**
         * Created per holder here, and replaced by a new dialog on each live tap before it is
         * shown.
         */
        ProgressDialog dialog;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.class_date);
            detail = itemView.findViewById(R.id.class_detail);
            listen_class = itemView.findViewById(R.id.im_listen_live);
            dialog = new ProgressDialog(context);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_mylive_2, parent, false);
        return new ViewHolder(v);
    }

    /**
     * new Handler() binds to the looper of the thread that builds the adapter, so a login error
     * posted from the SDK callback is toasted on that thread, whichever thread reports it. Only
     * what == -1 is handled, and its obj must be the error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                String failLiveReason = (String) msg.obj;
                Toast.makeText(context, failLiveReason, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final MetaLesson listenClass = listenClassList.get(position);

        viewHolder.metaListenClass = listenClass;

        // The live start date is what gets dereferenced, so it is checked with getUpdated(); a row
        // without them, or without a description, shows none rather than a recycled row's.
        if (listenClass.getUpdated() != null && listenClass.getLiveInfo().getStartdate() != null) {
            viewHolder.date.setText("直播时间：" + DateUtil.parseDateToFormal2(listenClass.getLiveInfo().getStartdate().replace("Z", " UTC")) + " "+listenClass.getLiveInfo().getClassstarttime());
        } else {
            viewHolder.date.setText("");
        }
        if (listenClass.getDescription() != null) {
            viewHolder.detail.setText(listenClass.getDescription());
        } else {
            viewHolder.detail.setText("");
        }

        // Each status value sets its own click listener, replacing the one a reused holder had.
        if(listenClass.getStatus()){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!ClickFilter.filter()) {
                        // Lessons whose video type is record play as stored video, using the JSON
                        // form, the lesson id and the video id; every other type goes down the
                        // live path.
                        if (listenClass.getVideoType().equals("record")) {
                            Intent intent = new Intent(context, MediaPlayActivity.class);
                            intent.putExtra("lessonJSON", JSON.toJSONString(listenClass));
                            intent.putExtra("lessonID", listenClass.getLessonID());
                            intent.putExtra("videoId", listenClass.getVideoID());
                            context.startActivity(intent);
                        } else {
                            viewHolder.dialog = new ProgressDialog(context);
                            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date endDate = null;
                            Date curDate = new Date(System.currentTimeMillis());
                            try {
                                // The end moment is built from DateUtil's formatted end day, a
                                // space and the class end time, then parsed as yyyy-MM-dd HH:mm,
                                // so a class end time such as 18:30 sets the minute the lesson
                                // stops counting as live. If the text does not parse, the
                                // ParseException is caught and nothing opens.
                                endDate = myFormat.parse(DateUtil.parseDateToFormal2(listenClass.getLiveInfo().getEnddate().replace("Z"," UTC")) + " " +listenClass.getLiveInfo().getClassendtime());
                                String userId = "YOUR_CC_USER_ID";
                                String roomId = listenClass.getLiveInfo().getLiveRoomID();
                                // The viewer name comes from the logged-in user held by
                                // GlobalData, so this path needs a login user.
                                String viewerName = GlobalData.instance().getLoginUser().getNickname();
                                // The student password is used for the live login here and is
                                // passed on to the replay list below.
                                String password = listenClass.getLivePassword().getStudentCCpassword();


                                // Before the end moment the lesson is joined live; at or after it,
                                // the replay list opens.
                                if (curDate.compareTo(endDate) < 0) {
                                    // The dialog shows the start day and class start time while
                                    // the login runs, and both login callbacks dismiss it.
                                    viewHolder.dialog.setMessage("开课时间为："+DateUtil.parseDateToFormal2(listenClass.getLiveInfo().getStartdate().replace("Z"," UTC"))+" " + listenClass.getLiveInfo().getClassstarttime());
                                    viewHolder.dialog.show();
                                    //直播中
                                    DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                                        @Override
                                        public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo) {
                                            viewHolder.dialog.dismiss();
                                            Intent intent = new Intent(context, LiveRoomActivity.class);
                                            Bundle bundle = new Bundle();
                                            // The room template's chat, pdf and qa views go to
                                            // LiveRoomActivity as strings under these keys, along
                                            // with start and end times built the same way as the
                                            // dialog text.
                                            bundle.putString("chat", templateInfo.getChatView());
                                            bundle.putString("pdf", templateInfo.getPdfView());
                                            bundle.putString("qa", templateInfo.getQaView());
                                            bundle.putString("startTime", DateUtil.parseDateToFormal2(listenClass.getLiveInfo().getStartdate().replace("Z"," UTC")) + " " + listenClass.getLiveInfo().getClassstarttime());
                                            bundle.putString("endTime", DateUtil.parseDateToFormal2(listenClass.getLiveInfo().getEnddate().replace("Z"," UTC")) + " " + listenClass.getLiveInfo().getClassendtime());
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);

                                        }

                                        @Override
                                        public void onException(DWLiveException e) {
                                            viewHolder.dialog.dismiss();
                                            // A Message with what -1 and the exception text as obj
                                            // is the only form handleMessage reacts to.
                                            Message msg = new Message();
                                            msg.what = -1;
                                            msg.obj = e.getMessage();
                                            handler.sendMessage(msg);
                                        }
                                    }, userId, roomId, viewerName, password);
                                     // startLogin runs only after setDWLiveLoginParams has
                                     // registered the listener and credentials, so its result
                                     // reaches the callbacks above.
                                     DWLive.getInstance().startLogin();
                                } else {

                                    // A past lesson opens its replays with the same room id and
                                    // student password that a live login would use.
                                    Intent intent = new Intent(context, ReplayLiveListActivity_2.class);
                                    intent.putExtra("description", listenClass.getDescription());
                                    intent.putExtra("roomId", listenClass.getLiveInfo().getLiveRoomID());
                                    intent.putExtra("password", listenClass.getLivePassword().getStudentCCpassword());
                                    context.startActivity(intent);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            });
        }

        //未购买
        else if(listenClass.getStatus() == false){
            // An unbought lesson opens payment with its lesson id, bill id, price and description;
            // this listener does not check ClickFilter.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(context, PayActivity_2.class);
                        intent.putExtra("lessonID",listenClass.getLessonID());
                        intent.putExtra("billID",listenClass.getBillID());
                        intent.putExtra("money",listenClass.getPrice());
                        intent.putExtra("description",listenClass.getDescription());
                        context.startActivity(intent);
                }
            });
        }

    }



    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return listenClassList.size();
    }
}
