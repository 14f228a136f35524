/*
 * Static screen that shows the activity_law_2 layout and closes itself when its back control calls
 * onBackClicked.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import selvitor.com.shishuo.R;

public class LawActivity_2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_2);
    }

    public void onBackClicked(View view) {
        finish();
    }
}
