// Stand-in for the CC (bokecc) video SDK's Uploader: the video upload service (no registry
// serves it). start() copies the video file on a thread of its own to the app's files dir
// (files/ccvideo/<id>) under a new id and reports that id; DWMediaPlayer then plays it.
// A file that can't be read reports onFailure. getVideoFile(Context, id) names where an
// uploaded video is kept (tests may read it).
package com.bokecc.sdk.mobile.upload;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Uploader {

    private final Context context;
    private final String filePath;
    private final UploadListener listener;

    public Uploader(Context context, String filePath, UploadListener listener) {
        this.context = context.getApplicationContext();
        this.filePath = filePath;
        this.listener = listener;
    }

    public static File getVideoFile(Context context, String videoId) {
        return new File(new File(context.getFilesDir(), "ccvideo"), videoId);
    }

    public void start() {
        new Thread() {
            @Override
            public void run() {
                String videoId = UUID.randomUUID().toString().replace("-", "");
                File target = getVideoFile(context, videoId);
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(filePath); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    target.delete();
                    listener.onFailure("视频上传失败：" + e.getMessage());
                    return;
                }
                listener.onSuccess(videoId);
            }
        }.start();
    }
}
