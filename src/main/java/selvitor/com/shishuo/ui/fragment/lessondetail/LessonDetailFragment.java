package selvitor.com.shishuo.ui.fragment.lessondetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import selvitor.com.shishuo.R;

/**
 * The live lesson's detail text, from the "lessondetail" argument set by LiveDetailActivity_2.
 */
public class LessonDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text is set once when the view is created. A missing "lessondetail" key gives null,
        // which shows as empty text.
        View view = inflater.inflate(R.layout.fragment_lesson_detail, container, false);
        // Without arguments the page stays empty.
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.tv_lesson_detail)).setText(getArguments().getString("lessondetail"));
        }
        return view;
    }
}
