/*
 * Lets the user pick a question type and a stage from two spinners and, on confirm, shows a
 * SelectStageQuestionFragment in the fl_question container. The choices reach the fragment as
 * extras written into this activity's own intent, plus the level passed to its constructor.
 */
package selvitor.com.shishuo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.ui.fragment.select.SelectStageQuestionFragment;
import selvitor.com.shishuo.util.ParseToStringUtil_2;

/**
 * The user picks the question type and the stage; the question is then drawn in
 * SelectStageQuestionFragment, which reads lessonType1 (the user's item) and lessonType2 from
 * this activity's intent.
 */
public class SelectExamActivity_2 extends AppCompatActivity {

    private Spinner spType;
    private Spinner spLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exam_2);
        spType = (Spinner) findViewById(R.id.sp_type);
        spLevel = (Spinner) findViewById(R.id.sp_level);
        // Both spinners are filled by index, so a selected position is the same code that was
        // turned into its name: 5 types (0 to 4) and 4 levels (0 to 3).
        spType.setAdapter(namesAdapter("type2", 5));
        spLevel.setAdapter(namesAdapter("level", 4));
    }

    /**
     * Builds count names by asking ParseToStringUtil_2 to name each code from 0 to count-1 under
     * the given category. For example, ("level", 4) gives four names at positions 0, 1, 2 and 3.
     */
    private ArrayAdapter<String> namesAdapter(String type, int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = ParseToStringUtil_2.parseToString(type, i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public void onConfirmClicked(View v) {
        int level = spLevel.getSelectedItemPosition();
        // The user's item must be a decimal integer string, or parseInt throws. The extras are
        // written before the fragment is built, because the fragment reads them from this intent.
        getIntent().putExtra("lessonType1", Integer.parseInt(GlobalData.instance().getLoginUser().getItem()));
        getIntent().putExtra("lessonType2", spType.getSelectedItemPosition());
        // replace() swaps out any fragment from an earlier confirm, so each tap shows exactly one
        // question for the current choices.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_question, new SelectStageQuestionFragment(getIntent(), level))
                .commit();
    }

    public void onBackClicked(View v) {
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
