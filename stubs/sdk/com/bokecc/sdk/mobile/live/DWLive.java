// Stand-in for the CC (bokecc) live SDK's DWLive: the live-room service (no registry serves it).
// A login succeeds for a non-empty room id and password and fails otherwise; every room's
// template offers chat, pdf and qa ("1"). Playing only keeps a state (no stream is decoded).
// A public chat message is kept in its room's history and echoed back to the listener.
// Login results and chat messages arrive on the main looper.
// Test hook: reset() forgets the login, the playing state, the listener and every room's chat.
package com.bokecc.sdk.mobile.live;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWLive {

    private static DWLive instance;
    private static final Map<String, List<ChatMessage>> chats = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DWLiveLoginListener loginListener;
    private DWLiveListener listener;
    private String roomId;
    private String viewerName;
    private String password;
    private String loggedRoomId;
    private SurfaceHolder holder;
    private boolean playing;

    public static synchronized DWLive getInstance() {
        if (instance == null) {
            instance = new DWLive();
        }
        return instance;
    }

    /** Test hook. */
    public static synchronized void reset() {
        instance = null;
        chats.clear();
    }

    /** The public chat of a room so far, oldest first (its replays show it). */
    public static synchronized List<ChatMessage> getChatHistory(String roomId) {
        List<ChatMessage> list = chats.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            chats.put(roomId, list);
        }
        return list;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, String userId, String roomId, String viewerName, String password) {
        this.loginListener = listener;
        this.roomId = roomId;
        this.viewerName = viewerName;
        this.password = password;
    }

    public void startLogin() {
        final DWLiveLoginListener l = loginListener;
        final String room = roomId;
        final String pwd = password;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (room == null || room.isEmpty() || pwd == null || pwd.isEmpty()) {
                    loggedRoomId = null;
                    l.onException(new DWLiveException("登录直播间失败：房间号或密码为空"));
                } else {
                    loggedRoomId = room;
                    l.onLogin(new TemplateInfo("1", "1", "1"), new Viewer(), new RoomInfo());
                }
            }
        });
    }

    public void setDWLiveListener(DWLiveListener listener) {
        this.listener = listener;
    }

    /** Plays the logged-in room on the holder; without a login nothing plays. */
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

    public void sendPublicChatMsg(String msg) {
        if (loggedRoomId == null) {
            return;
        }
        final ChatMessage chatMessage = new ChatMessage(viewerName, msg);
        getChatHistory(loggedRoomId).add(chatMessage);
        final DWLiveListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPublicChatMessage(chatMessage);
                }
            }
        });
    }
}
