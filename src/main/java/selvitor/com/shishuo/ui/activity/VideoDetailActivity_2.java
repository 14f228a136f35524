/*
 * Shows one lesson's detail screen. The header comes from a lesson passed as JSON in the launching
 * intent. The like and comment counts, the payment state, the play and buy buttons and the comment
 * list come from a /lesson/details request keyed by a separate "lessonID" extra. Liking,
 * commenting and buying each post their own request through BoBase with a Pipe callback that
 * branches on the success code: a non-negative code is success, Pipe.SERVER_ERROR reads an error
 * code from the response, and any other code is reported as a network failure. A created bill
 * opens PayActivity_2 for a result, and a result of 2 reloads the details.
 */
package selvitor.com.shishuo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.ErrorInfo;
import selvitor.com.shishuo.bussiness.bean.MetaComment;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.bussiness.bean.MetaTeacher;
import selvitor.com.shishuo.bussiness.bean.request.BillCreate;
import selvitor.com.shishuo.bussiness.bean.request.BillDetailResp;
import selvitor.com.shishuo.bussiness.bean.request.CommentCreate;
import selvitor.com.shishuo.bussiness.bean.request.CommentList;
import selvitor.com.shishuo.bussiness.bean.request.LikeCreate;
import selvitor.com.shishuo.bussiness.bean.response.LessonDetailResp;
import selvitor.com.shishuo.bussiness.bean.response.LessonResp;
import selvitor.com.shishuo.bussiness.bean.response.LikeResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.ccsdk.play.MediaPlayActivity;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.VideoCommentAdapter;
import selvitor.com.shishuo.util.DateUtil;
import selvitor.com.shishuo.util.GlideCircleTransform;
import selvitor.com.shishuo.util.ParseToStringUtil_2;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity_2 extends AppCompatActivity {
    private RecyclerView commentRecyclerView;
    private VideoCommentAdapter videoCommentAdapter;
    private List<MetaComment> videoCommentList;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView imAvatar;                //头像
    private ImageView imThumbnails;              //背景图片
    private ImageView bt_play;
    private Button bt_buy;
    private ImageView comment_icon;
    private ImageView like_icon;
    /**
     * Holds the last /lesson/details response. It is cast before the success check, so after a
     * failure with no data it is null.
     */
    private LessonResp lessonResp;
    private TextView tvType;
    private TextView level;
    private TextView subject;
    /**
     * The lesson parsed from the "lessonJSON" extra. It fills the header, and createBill takes the
     * price, ID and description from it. It stays null when that extra is absent.
     */
    private MetaLesson metaLesson = null;
    /**
     * The lesson returned by /lesson/details. It is set only on a successful detail load. The play
     * button, the like handler's decrement and the payment checks all read it, so it reflects the
     * server's view rather than the intent's.
     */
    private MetaLesson detailMetaLesson = null;
    private EditText commentEdit;
    private RelativeLayout commentLinear;
    private TextView commentButton;
    /**
     * Used only by createBill. The other requests each build their own local BoBase for their
     * response type.
     */
    BoBase<BillDetailResp> bo = new BoBase<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_2);

        // All view lookups and the first detail request happen here, so setContentView must run
        // before it.
        init();
    }

    /**
     * Fills the header straight away from the intent, before any network reply. Without the
     * "lessonJSON" extra, the header keeps the layout's defaults.
     */
    private void preUpdateData() {

        String jsonLesson = getIntent().getStringExtra("lessonJSON");
        if (jsonLesson != null) {
            metaLesson = JSON.parseObject(jsonLesson, MetaLesson.class);

            updateDataBy(metaLesson);
        }
    }

    /**
     * Each lesson field used here must be non-null. The time, type2, level and subject values are
     * dereferenced without checks.
     */
    private void updateDataBy(MetaLesson lesson) {
        MetaTeacher metaTeacher = lesson.getTeacher();
        if (metaTeacher != null) {
            // Avatar paths are treated as relative to the media host, so the host is prefixed
            // before Glide crops the image and makes it circular.
            Glide.with(this).load("http://media.example:8090" + metaTeacher.getAvatar()).centerCrop().transform(new GlideCircleTransform(this)).into(imAvatar);


            TextView tvName = (TextView) findViewById(R.id.tv_video_detail_name);
            tvName.setText(metaTeacher.getNickname());

        }
        // Thumbnails from the video host already hold a full URL and are loaded as they are. Any
        // other value is taken as a path on the media host and gets the same prefix as the avatar.
        if (lesson.getThumbnails().contains("http://3-img.bokecc.com/")) {
            Glide.with(this).load(lesson.getThumbnails()).centerCrop().into(imThumbnails);
        } else {
            Glide.with(this).load("http://media.example:8090" + lesson.getThumbnails()).centerCrop().into(imThumbnails);
        }


        TextView tvDesc = (TextView) findViewById(R.id.tv_video_detail_desc);
        tvDesc.setText(lesson.getDescription());

        TextView tvTime = (TextView) findViewById(R.id.tv_video_detail_time);
        // The ISO-style trailing "Z" becomes " UTC" before formatting. For example, a timestamp
        // ending in "Z" reaches DateUtil ending in " UTC", a form that DateUtil can read as a
        // zone.
        tvTime.setText(DateUtil.parseDateToFormal(lesson.getUpdated().replace("Z", " UTC")));

        tvType = (TextView) findViewById(R.id.tv_type);
        // Each tag stays in its layout visibility when the field is empty. A non-empty value must
        // be a decimal integer, because it is parsed and mapped to display text by category name
        // ("type2", "level" or "subject").
        if (!lesson.getType2().isEmpty()) {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(ParseToStringUtil_2.parseToString("type2", Integer.parseInt(lesson.getType2())));
        }

        level = (TextView) findViewById(R.id.tv_level);
        if (!lesson.getLevel().isEmpty()) {
            level.setVisibility(View.VISIBLE);
            level.setText(ParseToStringUtil_2.parseToString("level", Integer.parseInt(lesson.getLevel())));
        }

        subject = (TextView) findViewById(R.id.tv_subject);
        if (!lesson.getSubject().isEmpty()) {
            subject.setVisibility(View.VISIBLE);
            subject.setText(ParseToStringUtil_2.parseToString("subject", Integer.parseInt(lesson.getSubject())));
        }

    }

    private void init() {

        imAvatar = (ImageView) findViewById(R.id.im_video_detail_avatar);
        imThumbnails = (ImageView) findViewById(R.id.im_video_detail_humbnails);
        bt_play = (ImageView) findViewById(R.id.im_play_btn);
        // Runs after imAvatar and imThumbnails are looked up, because updateDataBy loads images
        // into them. Moving it earlier would hand Glide null targets.
        preUpdateData();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_videocomment);
        initSwipeRefresh();
        // This one list instance is shared with the adapter. Later updates change it in place and
        // notify the adapter instead of replacing it.
        videoCommentList = new ArrayList<>();

        commentRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_videocomment);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoCommentAdapter = new VideoCommentAdapter(this, videoCommentList);
        commentRecyclerView.setAdapter(videoCommentAdapter);
        commentEdit = (EditText) findViewById(R.id.commentEdit);
        commentLinear = (RelativeLayout) findViewById(R.id.commentLinear);
        commentButton = (TextView) findViewById(R.id.commentButton);
        comment_icon = (ImageView) findViewById(R.id.im_video_detail_comment_icon);
        like_icon = (ImageView) findViewById(R.id.im_video_detail_like_icon);
        // bt_buy and like_icon must be found before updateCommentData, because its callback uses
        // bt_buy, bt_play and comment_icon.
        bt_buy = (Button) findViewById(R.id.bt_buy);
        commentLinear.setVisibility(View.VISIBLE);

        updateCommentData();
        like_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                like();
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, since the text is trimmed before the
                // check.
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    Toast.makeText(VideoDetailActivity_2.this, "评论内容不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    createComment();
                    // Passing false hides the keyboard after a short delay rather than toggling
                    // it.
                    onFocusChange(false);
                }
            }
        });
    }

    // 创建订单支付
    private void createBill() {
        // Before a user logs in, the request carries no user ID or token, so the server decides
        // whether to accept it.
        BillCreate req = new BillCreate();

        if (GlobalData.instance().getLoginUser() != null) {
            req.setUserID(GlobalData.instance().getLoginUser().getUserID());
            req.setToken(GlobalData.instance().getLoginUser().getToken());
        }
        // The price and lesson ID come from the intent's lesson, not from the detail response.
        req.setMoney(metaLesson.getPrice());
        req.setLessonID(metaLesson.getLessonID());
        bo.request("/bill/create", req, new BillDetailResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                final BillDetailResp billDetailResp = (BillDetailResp) data;
                // On success, the bill ID from the response goes to PayActivity_2 with request
                // code 1. onActivityResult matches that code to reload the lesson after payment.
                if (success >= 0) {
                    Intent intent = new Intent(VideoDetailActivity_2.this, PayActivity_2.class);
                    intent.putExtra("lessonID", metaLesson.getLessonID());
                    intent.putExtra("billID", billDetailResp.getBillID());
                    intent.putExtra("money", metaLesson.getPrice());
                    intent.putExtra("description", metaLesson.getDescription());
                    startActivityForResult(intent, 1);
                } else if (success == Pipe.SERVER_ERROR) {
                    if (data == null) {
                        Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败");
                    } else {
                        // Error code 1 is handled as a failed login: the user is sent to
                        // FirstActivity_2 and this screen closes. Error code 2 and any other code
                        // only show a message.
                        if (billDetailResp.getErrcode() == 1) {
                            Helper.showToastOnUiThread(VideoDetailActivity_2.this, "权限认证错误，请重新登录");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(VideoDetailActivity_2.this, FirstActivity_2.class));
                                    finish();
                                }
                            });
                        } else if (billDetailResp.getErrcode() == 2) {
                            Helper.showToastOnUiThread(VideoDetailActivity_2.this, "函数调用异常");
                        } else {
                            Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败");
                        }
                    }
                } else {
                    Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败，请检查网络或重试");
                }
            }
        });
    }

    /**
     * A pull-to-refresh reloads the whole lesson detail, counts and buttons included, not only the
     * comments.
     */
    private void initSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateCommentData();
            }
        });
    }


    /**
     * Fetches the lesson with its comments and rebuilds the counts, the buy and play buttons and
     * the list. It runs at start-up, on refresh and after a payment result of 2.
     */
    public void updateCommentData() {

        CommentList req = new CommentList();

        if (GlobalData.instance().getLoginUser() != null) {
            req.setUserID(GlobalData.instance().getLoginUser().getUserID());
            req.setToken(GlobalData.instance().getLoginUser().getToken());

        }


        // This ID comes from the "lessonID" extra, not from the parsed lessonJSON. The caller must
        // supply both for the header and the details to describe the same lesson.
        req.setLessonID(getIntent().getStringExtra("lessonID"));

        BoBase<LessonResp> bo = new BoBase<>();
        bo.request("/lesson/details", req, new LessonResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                // The spinner is stopped first, whatever the outcome, so a failed refresh does not
                // leave it running.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                });
                lessonResp = (LessonResp) data;
                if (success >= 0) {

                    detailMetaLesson = lessonResp.getLesson();
                    final List<MetaComment> list = detailMetaLesson.getComments();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tvLikeNum = (TextView) findViewById(R.id.tv_video_detail_like_num); //点赞num
                            tvLikeNum.setText("" + detailMetaLesson.getLikenums());

                            TextView tvCommentNum = (TextView) findViewById(R.id.tv_video_detail_comment_num); //评论num
                            tvCommentNum.setText("" + detailMetaLesson.getCommentnums());

                            // The buy button shows only when both conditions hold. For example,
                            // price 0 with paystate "unpaid" takes the other branch: play becomes
                            // visible and buy is hidden.
                            if (detailMetaLesson.getPrice() > 0 && detailMetaLesson.getPaystate().equals("unpaid")) {
                                bt_buy.setVisibility(View.VISIBLE);
                                // This only changes the icon's clickable flag. No click listener
                                // for the comment icon is set anywhere in this class.
                                comment_icon.setClickable(false);
                                bt_buy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        createBill();
                                    }
                                });

                            } else {
                                bt_play.setVisibility(View.VISIBLE);
                                bt_buy.setVisibility(View.INVISIBLE);
                            }

                            // isShown is true only when bt_play and all its ancestors are visible.
                            // In the unpaid branch, it depends on whatever visibility the button
                            // already had.
                            if (bt_play.isShown()) {
                                bt_play.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Playback starts only for the states "paid" and "owner".
                                        // In any other state, even with the button visible, a tap
                                        // does nothing. When playback starts, this activity
                                        // finishes, so going back does not return here.
                                        if (detailMetaLesson.getPaystate().equals("paid") || detailMetaLesson.getPaystate().equals("owner")) {

                                            Intent intent = new Intent(VideoDetailActivity_2.this, MediaPlayActivity.class);
                                            intent.putExtra("lessonJSON", JSON.toJSONString(detailMetaLesson));
                                            intent.putExtra("lessonID", detailMetaLesson.getLessonID());
                                            intent.putExtra("videoId", detailMetaLesson.getVideoID());
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                            }


                            // An empty comment list from the server leaves the previous entries in
                            // place rather than clearing them.
                            if (list.size() > 0) {
                                videoCommentList.clear();
                                videoCommentList.addAll(list);

                                videoCommentAdapter.notifyDataSetChanged();
                            }

                        }
                    });
                } else if (success == Pipe.SERVER_ERROR) {
                    if (data == null) {
                        Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败");
                    } else {
                        if (lessonResp.getErrcode() == 1) {
                            Helper.showToastOnUiThread(VideoDetailActivity_2.this, "权限认证错误，请重新登录");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(VideoDetailActivity_2.this, FirstActivity_2.class));
                                    finish();
                                }
                            });
                        } else if (lessonResp.getErrcode() == 2) {
                            Helper.showToastOnUiThread(VideoDetailActivity_2.this, "获取评论失败");
                        } else {
                            Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败");
                        }
                    }
                } else {
                    Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败，请检查网络或重试");
                }

            }
        });
    }

    /**
     * Posts the trimmed text of the comment box as a "text" comment for the intent's lesson.
     */
    public void createComment() {

        CommentCreate req = new CommentCreate();

        // The text is captured once, before the request. The callback then appends exactly what
        // was sent, even if the box changes while the request is pending.
        final String commentString = commentEdit.getText().toString().trim();

        // As in the detail and bill requests, a user who is not logged in sends no user ID or
        // token, and the server's refusal is shown.
        if (GlobalData.instance().getLoginUser() != null) {
            req.setUserID(GlobalData.instance().getLoginUser().getUserID());
            req.setToken(GlobalData.instance().getLoginUser().getToken());
        }
        req.setLessonID(getIntent().getStringExtra("lessonID"));
        req.setContent(commentString);
        req.setType("text");
        BoBase<LessonDetailResp> bo = new BoBase<>();
        bo.request("/lesson/comments/create", req, new LessonDetailResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                });
                if (success >= 0) {
                    // The new comment is appended on the local list with an empty second field,
                    // instead of reloading from the server. The list is changed and the adapter
                    // notified on the UI thread, where the count label is set from the list size.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoCommentList.add(new MetaComment(GlobalData.instance().getLoginUser()
                                    , "", commentString));
                            TextView tvCommentNum = (TextView) findViewById(R.id.tv_video_detail_comment_num); //评论num
                            tvCommentNum.setText("" + videoCommentList.size());
                            videoCommentAdapter.notifyDataSetChanged();

                            commentEdit.setText("");

                        }
                    });

                    // The toast is shown outside the posted Runnable. It may therefore appear
                    // before the list has been updated.
                    Helper.showToastOnUiThread(VideoDetailActivity_2.this, "发表评论成功!");

                } else if (success == Pipe.SERVER_ERROR) {
                    if (data == null) {
                        Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败");
                    } else {
                        // Error codes 1 to 4 each get a message. Any other code in an ErrorInfo
                        // shows nothing, and a response of another type gets the generic message.
                        if (data instanceof ErrorInfo) {
                            ErrorInfo errorInfo = (ErrorInfo) data;
                            if (errorInfo.getErrcode() == 1) {
                                Helper.showToastOnUiThread(VideoDetailActivity_2.this, "用户不存在");
                            } else if (errorInfo.getErrcode() == 2) {
                                Helper.showToastOnUiThread(VideoDetailActivity_2.this, "权限认证错误，请重新登录");
                            } else if (errorInfo.getErrcode() == 3) {
                                Helper.showToastOnUiThread(VideoDetailActivity_2.this, "评论保存失败");
                            } else if (errorInfo.getErrcode() == 4) {
                                Helper.showToastOnUiThread(VideoDetailActivity_2.this, "lessonID对应的课程不存在");
                            }
                        } else {
                            Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败");
                        }
                    }
                } else {
                    Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败，请检查网络或重试");
                }
            }
        });

    }

    /**
     * Sends a like request for the intent's lesson. The response says whether the lesson is now
     * liked, which sets the icon state, and gives the new count.
     */
    public void like() {
        LikeCreate req = new LikeCreate();
        if (GlobalData.instance().getLoginUser() != null) {
            req.setToken(GlobalData.instance().getLoginUser().getToken());
            req.setUserID(GlobalData.instance().getLoginUser().getUserID());
        }
        req.setLessonID(getIntent().getStringExtra("lessonID"));
        BoBase<LikeResp> bo = new BoBase<>();
        bo.request("/lesson/like", req, new LikeResp(), new Pipe() {

            @Override
            public void complete(Object owner, Object data, int success) {

                if (success >= 0) {
                    final LikeResp likeResp = (LikeResp) data;
                    final MetaLesson likeLesson = likeResp.getLesson();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tvLikeNum = (TextView) findViewById(R.id.tv_video_detail_like_num);
                            // For example, if the server reports islike false with a new count of
                            // 4, the label first shows detailMetaLesson's count minus one. It is
                            // then set to 4. Whatever the branch writes, the label ends with the
                            // count from the returned lesson.
                            if (likeResp.islike() == true) {
                                like_icon.setImageResource(R.drawable.praise_button_selected);
                            } else if (likeResp.islike() == false) {
                                // This reads detailMetaLesson, so it needs a detail load to have
                                // succeeded first.
                                tvLikeNum.setText("" + (detailMetaLesson.getLikenums()-1));
                                like_icon.setImageResource(R.drawable.praise_button);
                            }

                            tvLikeNum.setText("" + likeLesson.getLikenums());
                        }
                    });

                } else if (success == Pipe.SERVER_ERROR) {
                    if (data == null) {
                        Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败");
                    } else if (data instanceof ErrorInfo) {
                        final ErrorInfo errorInfo = (ErrorInfo) data;
                        // Only error codes 1 and 2 show a message. Any other code in an ErrorInfo
                        // is ignored silently.
                        if (errorInfo.getErrcode() == 1) {
                            Helper.showToastOnUiThread(VideoDetailActivity_2.this, "权限认证错误，请重新登陆");
                        } else if (errorInfo.getErrcode() == 2) {
                            Helper.showToastOnUiThread(VideoDetailActivity_2.this, "获取评论失败");
                        }
                    } else {
                        Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败");
                    }
                } else {
                    Helper.showToastOnUiThread(VideoDetailActivity_2.this, "更新数据失败，请检查网络或重试");
                }
            }
        });

    }

    /**
     * The Handler binds to the calling thread's looper. Callers here run on the UI thread, so the
     * posted work runs there after 100 ms. True toggles the soft keyboard, and false hides it from
     * the comment box's window.
     */
    private void onFocusChange(final boolean hasFocus) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * Its single View parameter matches the signature that a layout's onClick attribute requires.
     */
    public void onBackClicked(View view) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment screen started by createBill uses request code 1. Its result code 2
        // triggers a reload so the paid state replaces the buy button.
        if (requestCode == 1 && resultCode == 2) {
            updateCommentData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics library needs onResume and onPause called in pairs to measure how long
        // each page is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
