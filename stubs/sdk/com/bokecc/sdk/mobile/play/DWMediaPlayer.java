// Stand-in for the CC (bokecc) video SDK's DWMediaPlayer: plays a video of the CC service by its
// id on a SurfaceHolder. Nothing is decoded; it keeps the player's state. prepare() accepts any
// non-empty id (the server's seed lessons name videos that were never uploaded here) and fails
// with an IOException for an empty one; getLocalFile() is the uploaded copy when one exists
// (see Uploader), else null.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.view.SurfaceHolder;

import com.bokecc.sdk.mobile.upload.Uploader;

import java.io.File;
import java.io.IOException;

public class DWMediaPlayer {

    private final Context context;
    private String videoId;
    private SurfaceHolder holder;
    private boolean prepared;
    private boolean playing;

    public DWMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setVideoPlayInfo(String videoId) {
        this.videoId = videoId;
        prepared = false;
        playing = false;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
    }

    public void prepare() throws IOException {
        if (videoId == null || videoId.isEmpty()) {
            throw new IOException("视频ID为空");
        }
        prepared = true;
    }

    public void start() {
        if (!prepared) {
            throw new IllegalStateException("not prepared");
        }
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public File getLocalFile() {
        if (videoId == null || videoId.isEmpty()) {
            return null;
        }
        File file = Uploader.getVideoFile(context, videoId);
        return file.exists() ? file : null;
    }

    public void release() {
        playing = false;
        prepared = false;
        holder = null;
    }
}
