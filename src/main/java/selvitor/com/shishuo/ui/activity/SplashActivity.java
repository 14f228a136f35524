/*
 * Shows a static welcome layout whose start button opens FirstActivity_2 and finishes this
 * activity, while the resume and pause hooks report the screen to Umeng analytics.
 */
package selvitor.com.shishuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;

/**
 * First-start guide, opened once by SplashActivity_2: a welcome page whose button goes on to
 * FirstActivity_2.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    public void onStartClicked(View view) {
        startActivity(new Intent(SplashActivity.this, FirstActivity_2.class));
        // Finishing keeps the guide out of the back stack.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
