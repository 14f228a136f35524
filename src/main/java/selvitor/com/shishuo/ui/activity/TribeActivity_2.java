/*
 * Runs the tribe feed. onCreate wires the RecyclerView to FriendCircleAdapter over newsList and
 * loads it, and updateData refills that list from /news/list; posting and replying call updateData
 * again once the server accepts them. Images chosen through the system content picker are kept as
 * files in pickedImages until a post sends them. showReplyBox stores which post and name a reply
 * targets in fields that onReplyClicked reads, so it has to run before a reply is sent. Each
 * request carries the logged-in user's ID and token when there is one.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaNews;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.BillList;
import selvitor.com.shishuo.bussiness.bean.request.NewsCreate;
import selvitor.com.shishuo.bussiness.bean.request.NewsReply;
import selvitor.com.shishuo.bussiness.bean.response.BaseResp;
import selvitor.com.shishuo.bussiness.bean.response.NewsListResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.FriendCircleAdapter;
import selvitor.com.shishuo.util.UriToPathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The tribe: the feed of posts (newest first), a box to post text with picked images, and a reply
 * box that opens for a post ("回复") or for the author of a tapped reply line.
 */
public class TribeActivity_2 extends Activity {

    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private EditText etNews;
    private TextView tvPicked;
    private LinearLayout llReply;
    private EditText etReply;
    private FriendCircleAdapter friendCircleAdapter;
    /**
     * Given to the adapter at creation; updateData clears and refills this same object and then
     * notifies the adapter.
     */
    private List<MetaNews> newsList = new ArrayList<>();
    /**
     * One file per successful pick, in pick order, with duplicates kept; it is emptied only after
     * a successful post.
     */
    private List<File> pickedImages = new ArrayList<>();
    /**
     * Post that the next reply targets, set by showReplyBox and null until it has run.
     */
    private String replyNewsID;
    private String replytoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_2);
        etNews = (EditText) findViewById(R.id.et_news);
        tvPicked = (TextView) findViewById(R.id.tv_picked);
        llReply = (LinearLayout) findViewById(R.id.ll_reply);
        etReply = (EditText) findViewById(R.id.et_reply);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rc_news);
        friendCircleAdapter = new FriendCircleAdapter(newsList, this);
        recyclerView.setAdapter(friendCircleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first load starts as soon as the views and the adapter exist.
        updateData();
    }

    private void updateData() {
        BillList req = new BillList();
        MetaUser u = GlobalData.instance().getLoginUser();
        // Without a logged-in user the request goes out with no user ID or token; posting and
        // replying below follow the same rule.
        if (u != null) {
            req.setUserID(u.getUserID());
            req.setToken(u.getToken());
        }
        // Page start is fixed at 0, so every refresh asks for the same starting page and no
        // further pages are loaded here.
        req.setPagestart(0);

        BoBase<NewsListResp> bo = new BoBase<>();
        bo.request("/news/list", req, new NewsListResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                final NewsListResp resp = (NewsListResp) data;
                if (success >= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing, filling and notifying all run together on the UI thread,
                            // because the adapter reads this list while drawing.
                            newsList.clear();
                            newsList.addAll(resp.getNewses());
                            friendCircleAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // On failure the list keeps its previous contents.
                    Helper.showRequestError(TribeActivity_2.this, resp, success, "请求失败，请重试");
                }
            }
        });
    }

    public void onPickImageClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // The picker returns a content uri that is resolved to a file path; a uri that yields
            // no path is dropped without a message.
            String path = UriToPathUtil.getImageAbsolutePath(this, data.getData());
            if (path != null) {
                pickedImages.add(new File(path));
                // Shows the running count, for example 已选3张图片 after three picks.
                tvPicked.setText("已选" + pickedImages.size() + "张图片");
            }
        }
    }

    public void onPostClicked(View view) {
        String content = etNews.getText().toString().trim();
        // Trimmed text must be non-empty, so a post made of images alone is rejected.
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        NewsCreate req = new NewsCreate();
        MetaUser u = GlobalData.instance().getLoginUser();
        if (u != null) {
            req.setUserID(u.getUserID());
            req.setToken(u.getToken());
        }
        req.setContent(content);

        BoBase<BaseResp> bo = new BoBase<>();
        // toArray with an empty array returns a File array sized to the pick count; with nothing
        // picked an empty array is sent.
        bo.request("/news/create", req, new BaseResp(), pickedImages.toArray(new File[0]), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                if (success >= 0) {
                    Helper.showToastOnUiThread(TribeActivity_2.this, "发布成功");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etNews.setText("");
                            // The images are cleared only on success, so a failed post can be sent
                            // again with the same selection.
                            pickedImages.clear();
                            tvPicked.setText("");
                            updateData();
                        }
                    });
                } else {
                    Helper.showRequestError(TribeActivity_2.this, (BaseResp) data, success, "请求失败，请重试");
                }
            }
        });
    }

    /**
     * Opens the reply box for a post; replytoName is the author of the tapped reply, or null.
     */
    public void showReplyBox(String newsID, String replytoName) {
        this.replyNewsID = newsID;
        this.replytoName = replytoName;
        // A null name gives the plain comment hint; a name such as Li gives the hint 回复Li.
        etReply.setHint(replytoName == null ? "评论" : "回复" + replytoName);
        llReply.setVisibility(View.VISIBLE);
        etReply.requestFocus();
    }

    public void onReplyClicked(View view) {
        String content = etReply.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
            return;
        }
        NewsReply req = new NewsReply();
        MetaUser u = GlobalData.instance().getLoginUser();
        if (u != null) {
            req.setUserID(u.getUserID());
            req.setToken(u.getToken());
        }
        // These fields come from the last showReplyBox call; a null replytoName sends the reply to
        // the post itself.
        req.setNewsID(replyNewsID);
        req.setContent(content);
        req.setReplytoName(replytoName);

        BoBase<BaseResp> bo = new BoBase<>();
        bo.request("/news/reply", req, new BaseResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                if (success >= 0) {
                    Helper.showToastOnUiThread(TribeActivity_2.this, "回复成功");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etReply.setText("");
                            // The box is hidden only on success; after a failure it stays open
                            // with the typed text.
                            llReply.setVisibility(View.GONE);
                            updateData();
                        }
                    });
                } else {
                    Helper.showRequestError(TribeActivity_2.this, (BaseResp) data, success, "请求失败，请重试");
                }
            }
        });
    }


    public void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
