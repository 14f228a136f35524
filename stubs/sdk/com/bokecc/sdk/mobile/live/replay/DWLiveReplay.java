// Stand-in for the CC (bokecc) live SDK's DWLiveReplay: the replay service (no registry serves
// it). A login succeeds for a non-empty room id and password and fails otherwise; the template
// offers chat, pdf and qa ("1"); the result arrives on the main looper. Playing only keeps a
// state (nothing is decoded); the replay's chat is the public chat its room has had (DWLive).
// Test hook: reset() forgets the login and the playing state.
package com.bokecc.sdk.mobile.live.replay;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;

import java.util.ArrayList;
import java.util.List;

public class DWLiveReplay {

    private static DWLiveReplay instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DWLiveReplayLoginListener loginListener;
    private String roomId;
    private String password;
    private String loggedRoomId;
    private SurfaceHolder holder;
    private boolean playing;

    public static synchronized DWLiveReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveReplay();
        }
        return instance;
    }

    /** Test hook. */
    public static synchronized void reset() {
        instance = null;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, String userId, String roomId, String replayId, String viewerName, String password) {
        this.loginListener = listener;
        this.roomId = roomId;
        this.password = password;
    }

    public void startLogin() {
        final DWLiveReplayLoginListener l = loginListener;
        final String room = roomId;
        final String pwd = password;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (room == null || room.isEmpty() || pwd == null || pwd.isEmpty()) {
                    loggedRoomId = null;
                    l.onException(new DWLiveException("登录回放失败：房间号或密码为空"));
                } else {
                    loggedRoomId = room;
                    l.onLogin(new TemplateInfo("1", "1", "1"));
                }
            }
        });
    }

    /** Plays the logged-in replay on the holder; without a login nothing plays. */
    public void start(SurfaceHolder holder) {
        this.holder = holder;
        playing = loggedRoomId != null;
    }

    public void stop() {
        playing = false;
        holder = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public List<ChatMessage> getChatMessages() {
        if (loggedRoomId == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(DWLive.getChatHistory(loggedRoomId));
    }
}
