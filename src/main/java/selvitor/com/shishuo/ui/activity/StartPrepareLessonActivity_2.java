/*
 * Shows the question picked for a lesson before recording starts. The lesson type number and the
 * question text arrive in the intent, and the type name is highlighted in the heading. The start
 * button passes the same lesson type on to VideoRecorderActivity_2 and closes this screen.
 * onLookupClicked opens any attached photos in PhotoPagerActivity.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.util.ParseToStringUtil_2;

public class StartPrepareLessonActivity_2 extends Activity {

    private Button startExamBtn;
    private TextView tvType;
    private TextView content;
    private CountDownTimer countDownTimer;
    private String[] photoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startprepare_2);
        init();
    }

    private void init() {
        tvType = (TextView) findViewById(R.id.tv_type);
        // The int extra defaults to 0 when absent; ParseToStringUtil_2 converts it to the name
        // shown in the heading.
        String stringType = ParseToStringUtil_2.parseToString("type2",
                getIntent().getIntExtra("lessonType2", 0));
        SpannableString spanString = new SpannableString("您本次的" + stringType + "题目是：");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(232, 70, 110));
        // "您本次的" is four characters, so the span starts at index 4 and covers just the type name;
        // for a three-character name it colours indices 4 up to 7.
        spanString.setSpan(span, 4, 4 + stringType.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvType.setText(spanString);

        content = (TextView) findViewById(R.id.tv_question_content);
        content
                .setText(getIntent().getStringExtra("questionContent"));

        // Null when no photos were sent, which onLookupClicked checks.
        photoUrl = getIntent().getStringArrayExtra("photoUrl");

        startExamBtn = (Button) findViewById(R.id.bt_start_exam);
        startExamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartPrepareLessonActivity_2.this,
                        VideoRecorderActivity_2.class);
                // Read again from the intent so the recorder gets the same type this screen
                // showed.
                intent.putExtra("lessonType2",
                        getIntent().getIntExtra("lessonType2", 0));
                startActivity(intent);
                finish();
            }
        });
    }

    public void onLookupClicked(View v) {
        if (photoUrl != null) {
            Intent intent = new Intent(this, PhotoPagerActivity.class);
            intent.putExtra("photo_urls", photoUrl);
            // Opens the pager at the first photo.
            intent.putExtra("photo_state_position", 0);
            startActivity(intent);
        } else {
            Toast.makeText(this, "题目无图片", Toast.LENGTH_SHORT).show();
        }

    }

    public void onBackClicked(View v) {
        finish();
    }
}
