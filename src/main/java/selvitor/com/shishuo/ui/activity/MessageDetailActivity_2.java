/*
 * Displays one message: the "title" and "content" string extras of the starting Intent go into two
 * text views, and the back handler closes the screen. Nothing is fetched here, so the screen shows
 * only what the caller passed in.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import selvitor.com.shishuo.R;

public class MessageDetailActivity_2 extends Activity {

    private TextView title;

    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_2);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        title = (TextView) findViewById(R.id.tv_message_title);
        content = (TextView) findViewById(R.id.tv_message_content);

        title.setText(getIntent().getStringExtra("title"));
        content.setText(getIntent().getStringExtra("content"));
    }

    public void onBackClicked(View view) {
        finish();
    }
}
