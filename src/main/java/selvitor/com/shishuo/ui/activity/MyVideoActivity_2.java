/*
 * Lets the logged-in user browse and delete their own videos. init wires pull-to-refresh and a
 * single-column staggered grid over lessonList, then requests the list from the myvideo endpoint,
 * and a pull requests it again. The inner adapter binds each lesson's description, time and
 * thumbnail, opens MediaPlayActivity on a tap, and after a confirm dialog sends a delete for that
 * lesson. Once the server accepts, it removes the lesson from the shared list. Each list reply
 * stops the refresh spinner, and failures are reported with toasts chosen by status and errcode.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.ErrorInfo;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.bussiness.bean.request.LessonList;
import selvitor.com.shishuo.bussiness.bean.request.MyvideoDelete;
import selvitor.com.shishuo.bussiness.bean.response.BaseResp;
import selvitor.com.shishuo.bussiness.bean.response.LessonListResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.ccsdk.play.MediaPlayActivity;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyVideoActivity_2 extends Activity {

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    /**
     * Shared with the adapter, which keeps this same instance. List replies clear and refill it
     * and deletes remove from it, each change posted to the UI thread.
     */
    private List<MetaLesson> lessonList;

    private MyVideoAdapter myVideoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideo_2);
        // Must exist before init, because init passes it to the adapter and starts the first
        // request.
        lessonList = new ArrayList<>();
        init();
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull sends the same list request again. The reply stops the spinner.
                updateData();
            }
        });
    }

    public void updateData() {
        LessonList req = new LessonList();
        if (GlobalData.instance().getLoginUser() != null) {
            req.setUserID(GlobalData.instance().getLoginUser().getUserID());
            req.setToken(GlobalData.instance().getLoginUser().getToken());
        }
        // A new request helper is made for each call.
        BoBase<LessonListResp> bo = new BoBase<>();
        bo.request("/accounts/myvideo", req, new LessonListResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                // Posted first and for every outcome, so the spinner stops whether the reply
                // succeeded or failed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
                if (success >= 0) {
                    LessonListResp resp = (LessonListResp) data;
                    List<MetaLesson> list = resp.getLessons();
                    // A non-empty reply replaces all rows; an empty one leaves the current rows as
                    // they are.
                    if (list.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lessonList.clear();
                                lessonList.addAll(list);
                                myVideoAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else if (success == Pipe.SERVER_ERROR) {
                    // With no body a generic toast is shown. An ErrorInfo body is toasted only for
                    // errcodes 1 and 2, so other errcodes show nothing, and any other body type
                    // gets the generic toast.
                    if (data == null) {
                        Helper.showToastOnUiThread(MyVideoActivity_2.this, "更新数据失败");
                    } else {
                        if (data instanceof ErrorInfo) {
                            ErrorInfo errorInfo = (ErrorInfo) data;
                            if (errorInfo.getErrcode() == 1) {
                                Helper.showToastOnUiThread(MyVideoActivity_2.this, "权限认证错误，请重新登录");
                            } else if (errorInfo.getErrcode() == 2) {
                                Helper.showToastOnUiThread(MyVideoActivity_2.this, "函数调用异常");
                            }
                        } else {
                            Helper.showToastOnUiThread(MyVideoActivity_2.this, "更新数据失败");
                        }
                    }
                } else {
                    // Other negative statuses are treated as network failures.
                    Helper.showToastOnUiThread(MyVideoActivity_2.this, "更新数据失败，请检查网络或重试");
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_hotpoint);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color
                .holo_green_light, android.R.color.holo_red_light);
        initSwipeRefresh();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_hotpoint);

        // One span laid out vertically, so the items stack in a single column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        myVideoAdapter = new MyVideoAdapter(this, lessonList);
        recyclerView.setAdapter(myVideoAdapter);
        // The first load starts only after the adapter is attached, so its reply always has an
        // adapter to notify.
        updateData();
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Inner, non-static adapter, so its callbacks can use the activity's runOnUiThread, its toasts
     * and its myVideoAdapter field. It holds the same list instance as the activity.
     */
    class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.ViewHolder> {

        /**
         * Holds the lesson bound most recently. The click handlers capture a per-row final copy
         * instead, so they do not depend on this field.
         */
        private MetaLesson metaLesson;

        private int type;

        private List<MetaLesson> lessonList;

        private Context context;

        /**
         * Replaced with a new dialog builder on every delete tap.
         */
        private AlertDialog.Builder builder;

        public MyVideoAdapter(Context context, List<MetaLesson> lessonList) {
            this.lessonList = lessonList;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myvideo_2, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // A null description counts as empty. Texts longer than 48 characters are cut to 48
            // and get "..." appended, so a 60-character text shows as 51 characters.
            metaLesson = lessonList.get(position);
            int limit = 48;
            String description = "";
            if (metaLesson.getDescription() != null) {
                description = metaLesson.getDescription();
            }
            if (description.length() > limit) {
                description = description.substring(0, limit) + "...";
            }

            viewHolder.metaLesson = metaLesson;
            viewHolder.desc.setText(description);
            // The timestamp's "Z" is replaced with " UTC" before DateUtil formats it. This assumes
            // getUpdated() is non-null.
            viewHolder.time.setText("发布时间：" + DateUtil.parseDateToFormal(metaLesson.getUpdated().replace("Z", " UTC")));
            // the lesson bound to this row, not the adapter's last bound one
            final MetaLesson lesson = metaLesson;
            viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MediaPlayActivity.class);
                    // The player gets the lesson ID, the whole lesson serialized to JSON with
                    // fastjson, and the video ID.
                    intent.putExtra("lessonID", lesson.getLessonID());
                    intent.putExtra("lessonJSON", JSON.toJSONString(lesson));
                    intent.putExtra("videoId", lesson.getVideoID());
                    context.startActivity(intent);
                }
            });

            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmation dialog: only the positive button starts the delete, and the
                    // negative button just dismisses it.
                    builder = new AlertDialog.Builder(context);
                    builder.setTitle("删除视频")
                            .setMessage("确定要删除该视频吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // the lesson bound to this row, wherever it sits in the list
                                    // by the time the delete is confirmed
                                    deleteVideo(lesson);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                }
            });

            // Thumbnail strings that contain a fixed image-host prefix are loaded as full URLs.
            // Others are treated as paths and get a fixed server base prepended. Glide
            // center-crops the image into the row's image view.
            if (metaLesson.getThumbnails().contains("http://3-img.bokecc.com/")) {
                Glide.with(context).load(metaLesson.getThumbnails()).centerCrop().into(viewHolder.classView);
            } else {
                Glide.with(context).load("http://media-server.example:8090" + metaLesson.getThumbnails()).centerCrop().into(viewHolder.classView);
            }
        }

        /**
         * 删除视频
         *
         * @param lesson
         */
        private void deleteVideo(final MetaLesson lesson) {
            // Sends the lesson's ID together with the user's credentials, when logged in, to the
            // delete endpoint.
            MyvideoDelete req = new MyvideoDelete();
            if (GlobalData.instance().getLoginUser() != null) {
                req.setUserID(GlobalData.instance().getLoginUser().getUserID());
                req.setToken(GlobalData.instance().getLoginUser().getToken());
            }
            req.setLessonID(lesson.getLessonID());
            BoBase bo = new BoBase<>();
            // read as ErrorInfo, so the errcode branches below are reached on a refused delete
            bo.request("/lesson/delete", req, new ErrorInfo(), new Pipe() {
                @Override
                public void complete(Object owner, Object data, int success) {
                    BaseResp resp = (BaseResp) data;
                    if (success >= 0) {
                        // The lesson is removed on the UI thread once the server accepts the
                        // delete, and the adapter is notified.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the lesson by object with List.remove(Object), not by
                                // position, so the right row goes even if other rows have moved
                                // since the tap.
                                lessonList.remove(lesson);
                                myVideoAdapter.notifyDataSetChanged();
                            }
                        });
                        // The success toast is shown through the helper from the callback's
                        // thread, separately from the posted removal.
                        Helper.showToastOnUiThread(MyVideoActivity_2.this, "视频已删除！");
                    } else if (success == Pipe.SERVER_ERROR) {
                        // A refusal with no body gets a generic toast. With an ErrorInfo body,
                        // errcode 1 means the lesson does not exist and 3 means a paid video
                        // already bought cannot be deleted, and other errcodes show nothing.
                        if (data == null) {
                            Helper.showToastOnUiThread(MyVideoActivity_2.this, "更新数据失败");
                        } else {
                            if (data instanceof ErrorInfo) {
                                ErrorInfo errorInfo = (ErrorInfo) data;
                                if (errorInfo.getErrcode() == 1) {
                                    Helper.showToastOnUiThread(MyVideoActivity_2.this, "该课程不存在");
                                } else if (errorInfo.getErrcode() == 3) {
                                    Helper.showToastOnUiThread(MyVideoActivity_2.this, "该付费视频已被购买，不能删除，请联系后台");
                                }
                            }
                        }
                    } else {
                        // Any other negative status is reported as a network failure.
                        Helper.showToastOnUiThread(MyVideoActivity_2.this, "更新数据失败，请检查网络或重试");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the activity's shared list, so changes made there appear after
            // notifyDataSetChanged.
            return lessonList.size();
        }

        /**
         * Looks up the row's views once when the holder is created, so binding only sets their
         * content.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * Set on every bind to the lesson shown in this row.
             */
            MetaLesson metaLesson;

            ImageView classView;

            TextView desc;

            TextView time;

            ImageView deleteBtn;

            View card;

            public ViewHolder(View itemView) {
                super(itemView);
                classView = (ImageView) itemView.findViewById(R.id.im_thumnails);
                desc = (TextView) itemView.findViewById(R.id.tv_myvideo_desc);
                time = (TextView) itemView.findViewById(R.id.tv_myvideo_time);
                deleteBtn = (ImageView) itemView.findViewById(R.id.im_myvideo_delete);
                // The whole row acts as the tap target that opens the player.
                card = itemView;
            }

            @Override
            public void onClick(View v) {

            }
        }

    }
}
