/*
 * Shows a live room. onCreate fills the time line and panel visibility from the intent extras,
 * binds the chat list to its adapter, registers a listener on the shared DWLive instance that
 * appends each public chat message, and then starts playback into the surface. onSendClicked sends
 * typed text through the same instance. onDestroy detaches the listener before it stops playback.
 */
package selvitor.com.bokecc.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;

import selvitor.com.shishuo.R;

import java.util.ArrayList;

/**
 * The live room, opened after a successful DWLive login: plays the room and shows the chat, pdf
 * and qa panels the room's template offers (extras "chat", "pdf", "qa" equal to "1").
 */
public class LiveRoomActivity extends Activity {

    /**
     * Backing list of the chat adapter. The listener appends to this list and then notifies the
     * adapter, so both must keep referring to this same list.
     */
    private ArrayList<String> chatList = new ArrayList<>();
    private ArrayAdapter<String> chatAdapter;
    private EditText etChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_live_time)).setText("直播时间：" + extras.getString("startTime") + " - " + extras.getString("endTime"));
        showPanel(R.id.ll_chat, extras.getString("chat"));
        showPanel(R.id.ll_pdf, extras.getString("pdf"));
        showPanel(R.id.ll_qa, extras.getString("qa"));

        etChat = (EditText) findViewById(R.id.et_chat);
        chatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chatList);
        ((ListView) findViewById(R.id.lv_chat)).setAdapter(chatAdapter);

        DWLive.getInstance().setDWLiveListener(new DWLiveListener() {
            @Override
            public void onPublicChatMessage(ChatMessage msg) {
                chatList.add(msg.getUserName() + "：" + msg.getMessage());
                chatAdapter.notifyDataSetChanged();
            }
        });
        DWLive.getInstance().start(((SurfaceView) findViewById(R.id.sv_live)).getHolder());
    }

    /**
     * Only the exact string "1" shows the panel. Null or any other value hides it with GONE, so
     * the panel takes no layout space.
     */
    private void showPanel(int id, String offered) {
        findViewById(id).setVisibility("1".equals(offered) ? View.VISIBLE : View.GONE);
    }

    public void onSendClicked(View v) {
        String msg = etChat.getText().toString();
        // Empty input is skipped, but text made only of whitespace is still sent.
        if (!msg.isEmpty()) {
            DWLive.getInstance().sendPublicChatMsg(msg);
            etChat.setText("");
        }
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is an inner class that holds this activity, so it is cleared on the shared
        // instance before playback stops.
        DWLive.getInstance().setDWLiveListener(null);
        DWLive.getInstance().stop();
    }
}
