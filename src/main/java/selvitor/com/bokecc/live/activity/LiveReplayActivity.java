package selvitor.com.bokecc.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;

import selvitor.com.shishuo.R;

import java.util.ArrayList;

/**
 * A replay, opened after a successful DWLiveReplay login: plays it and shows the chat, pdf and qa
 * panels the template offers (extras "chat", "pdf", "qa" equal to "1"); the chat panel lists the
 * replay's chat.
 */
public class LiveReplayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_replay);
        // The activity must be started with extras; getExtras() returns null otherwise and the
        // panel setup below fails.
        Bundle extras = getIntent().getExtras();
        showPanel(R.id.ll_chat, extras.getString("chat"));
        showPanel(R.id.ll_pdf, extras.getString("pdf"));
        showPanel(R.id.ll_qa, extras.getString("qa"));

        ArrayList<String> chatList = new ArrayList<>();
        for (ChatMessage msg : DWLiveReplay.getInstance().getChatMessages()) {
            // Each row is the user name and the message joined by a full-width colon, e.g. name
            // "A" and message "hi" give "A：hi".
            chatList.add(msg.getUserName() + "：" + msg.getMessage());
        }
        ((ListView) findViewById(R.id.lv_chat)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chatList));

        // Playback starts only after setContentView, because the SurfaceView holder comes from the
        // inflated layout.
        DWLiveReplay.getInstance().start(((SurfaceView) findViewById(R.id.sv_replay)).getHolder());
    }

    private void showPanel(int id, String offered) {
        // Only the exact text "1" shows the panel. Any other value hides it, including a missing
        // extra (null), and calling equals on the literal never dereferences null.
        findViewById(id).setVisibility("1".equals(offered) ? View.VISIBLE : View.GONE);
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The replay is a shared singleton, so stopping it here ends playback when this screen
        // closes.
        DWLiveReplay.getInstance().stop();
    }
}
