/*
 * Takes one answer video from capture to publication. onRecordClicked asks the camera app for a
 * video, and onActivityResult resolves the returned uri to a file path kept in videoPath.
 * onPublishClicked uploads that file with the Uploader, whose success callback hands the service's
 * video ID to publish. publish grabs a thumbnail frame, writes it as a PNG in the cache directory
 * and sends it with the lesson fields from the launching intent. videoPath is the only state
 * shared between these steps, and publishing is refused until it is set.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.upload.UploadListener;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.request.VideoUpload;
import selvitor.com.shishuo.bussiness.bean.response.LessonResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.util.UriToPathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records an answer video through the camera app, uploads it to the CC video service and
 * publishes it with /lesson/uploadvideo (lesson types, questionID and a thumbnail frame).
 */
public class VideoRecorderActivity_2 extends Activity {

    private static final int REQUEST_VIDEO = 1;

    private TextView tvVideo;
    private EditText etDescription;
    /**
     * Set by onActivityResult; a later recording replaces it.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recorder_2);
        tvVideo = (TextView) findViewById(R.id.tv_video);
        etDescription = (EditText) findViewById(R.id.et_description);
        String questionContent = getIntent().getStringExtra("questionContent");
        // The question panel stays hidden unless the launch passes a questionContent extra.
        if (questionContent != null) {
            TextView tvQuestion = (TextView) findViewById(R.id.tv_question_content);
            tvQuestion.setText(questionContent);
            tvQuestion.setVisibility(View.VISIBLE);
        }
    }

    public void onRecordClicked(View v) {
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a result without data or a uri, leaves videoPath unchanged.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            videoPath = UriToPathUtil.getImageAbsolutePath(this, uri);
            // Falls back to the uri's own path when the resolver finds no file path.
            if (videoPath == null) {
                videoPath = uri.getPath();
            }
            tvVideo.setText("已录制：" + videoPath);
        }
    }

    public void onPublishClicked(View v) {
        if (videoPath == null) {
            Toast.makeText(this, "请先录制视频", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each tap starts a fresh upload. Success goes on to publish with the returned video ID,
        // and failure toasts the message the uploader gives.
        new Uploader(this, videoPath, new UploadListener() {
            @Override
            public void onSuccess(String videoId) {
                publish(videoId);
            }

            @Override
            public void onFailure(String message) {
                Helper.showToastOnUiThread(VideoRecorderActivity_2.this, message);
            }
        }).start();
    }

    // Runs on the uploader's thread: saves a thumbnail frame and posts the lesson.
    private void publish(String videoId) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time argument the retriever picks a representative frame itself; any failure
            // leaves frame null.
            frame = retriever.getFrameAtTime();
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No frame could be read: a plain grey placeholder stands for it.
        if (frame == null) {
            frame = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
        }
        // The file is named after the video ID, so publishing the same video again overwrites its
        // thumbnail.
        File thumbFile = new File(getCacheDir(), videoId + ".png");
        try (FileOutputStream out = new FileOutputStream(thumbFile)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Helper.showToastOnUiThread(this, "缩略图保存失败");
            // Without a thumbnail file the lesson is not posted, although the video has already
            // been uploaded.
            return;
        }

        VideoUpload req = new VideoUpload();
        req.setUserID(GlobalData.instance().getLoginUser().getUserID());
        req.setToken(GlobalData.instance().getLoginUser().getToken());
        req.setVideoID(videoId);
        req.setDescription(etDescription.getText().toString());
        // Without the extras, lessonType1 falls back to the user's item parsed as an integer,
        // lessonType2 to 0, and questionID stays null.
        req.setLessonType1(getIntent().getIntExtra("lessonType1", Integer.parseInt(GlobalData.instance().getLoginUser().getItem())));
        req.setLessonType2(getIntent().getIntExtra("lessonType2", 0));
        req.setQuestionID(getIntent().getStringExtra("questionID"));
        // BoBase puts BASE_URL in front of the path itself.
        new BoBase<LessonResp>().request("/lesson/uploadvideo", req, new LessonResp(), thumbFile, new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                LessonResp resp = (LessonResp) data;
                if (success >= 0) {
                    Helper.showToastOnUiThread(VideoRecorderActivity_2.this, "发布成功");
                    // Finishing is posted to the UI thread, since this callback is not assumed to
                    // run there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    // On failure the screen stays open with the same videoPath, so pressing
                    // publish again uploads the video anew.
                    Helper.showRequestError(VideoRecorderActivity_2.this, resp, success, "发布失败");
                }
            }
        });
    }

    public void onBackClicked(View v) {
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
