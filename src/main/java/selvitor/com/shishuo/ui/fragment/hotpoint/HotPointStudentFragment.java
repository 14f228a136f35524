package selvitor.com.shishuo.ui.fragment.hotpoint;

/**
 * Student videos: the same list as HotPointVideoFragment, from /lesson/hotpoint/student.
 */
public class HotPointStudentFragment extends HotPointVideoFragment {

    @Override
    protected String getPath() {
        // Only the path differs. The response, list and adapter are inherited.
        return "/lesson/hotpoint/student";
    }
}
