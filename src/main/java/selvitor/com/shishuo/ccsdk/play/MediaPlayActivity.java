/*
 * Plays one recorded lesson through the CC DWMediaPlayer on a SurfaceView, with a single
 * play/pause button and the lesson's description. onCreate sets up the player and starts playback
 * at once, onPlayClicked toggles it, and onDestroy releases it.
 */
package selvitor.com.shishuo.ccsdk.play;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;

import java.io.IOException;

/**
 * Plays a recorded lesson (extra videoId) through the CC player, with play/pause and the
 * lesson's description (extra lessonJSON).
 */
public class MediaPlayActivity extends Activity {

    private DWMediaPlayer player;
    private Button btPlay;
    private String lessonID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
        lessonID = getIntent().getStringExtra("lessonID");
        // The description is filled in only when the lessonJSON extra parses to a lesson;
        // otherwise the text view keeps its layout default.
        MetaLesson lesson = JSON.parseObject(getIntent().getStringExtra("lessonJSON"), MetaLesson.class);
        if (lesson != null) {
            ((TextView) findViewById(R.id.tv_description)).setText(lesson.getDescription());
        }
        btPlay = (Button) findViewById(R.id.bt_play);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_video);
        // The video id and the display surface have to be set before prepare(), which needs both
        // to load and show the stream.
        player = new DWMediaPlayer(this);
        player.setVideoPlayInfo(getIntent().getStringExtra("videoId"));
        player.setDisplay(surfaceView.getHolder());
        // prepare() runs synchronously here, so start() follows it directly. If loading fails, the
        // button is disabled, so onPlayClicked can never act on a player that was not prepared.
        try {
            player.prepare();
            player.start();
            btPlay.setText("暂停");
        } catch (IOException e) {
            btPlay.setEnabled(false);
            Toast.makeText(this, "视频加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void onPlayClicked(View v) {
        // The toggle asks the player for its current state instead of keeping a flag of its own.
        // The button label always names the action the next tap will take.
        if (player.isPlaying()) {
            player.pause();
            btPlay.setText("播放");
        } else {
            player.start();
            btPlay.setText("暂停");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources. onCreate always creates the player, so it is never null
        // here.
        player.release();
    }
}
