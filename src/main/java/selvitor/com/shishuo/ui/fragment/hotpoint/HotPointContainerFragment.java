/*
 * Hosts two pages, a video fragment and then a student fragment, in a ViewPager with two tab
 * headers above it, each made of a text and a cursor image. The views are found and wired in
 * onActivityCreated, which runs after onCreateView has inflated the layout, so getView is non-null
 * there. A header tap and a page swipe both select the page and set the same selected text and
 * visible cursor, which keeps tabs and pages in step.
 */
package selvitor.com.shishuo.ui.fragment.hotpoint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.ui.adapter.FragmentVPAdapter;

import java.util.ArrayList;

public class HotPointContainerFragment extends Fragment {


    private TextView tvShiShuoVideo;
    private TextView tvStudentVideo;

    private ImageView imShiShuoCursor;
    private ImageView imStudentCursor;

    private ViewPager hotPointVpContainer = null;

    /**
     * Shared by the pager adapter's getItem and getCount; its order sets the page indexes that the
     * headers use.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private HotPointVideoFragment hotPointVideoFragment = null;
    private HotPointStudentFragment hotPointStudentFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hotpointcontainer,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init depends on getView, which returns the view inflated in onCreateView by the time
        // this callback runs.
        init();

    }

    private void init() {
        tvShiShuoVideo = (TextView) getView().findViewById(R.id.tv_shishuo_video);
        tvStudentVideo = (TextView) getView().findViewById(R.id.tv_student_video);

        imShiShuoCursor = (ImageView) getView().findViewById(R.id.im_shishuo_cursor);
        imStudentCursor = (ImageView) getView().findViewById(R.id.im_student_cursor);

        // The listener reads hotPointVpContainer, which is only assigned further down; taps can
        // arrive only after init returns, so it is set by then.
        getView().findViewById(R.id.rl_shishuo_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotPointVpContainer.setCurrentItem(0);
                tvShiShuoVideo.setSelected(true);
                imShiShuoCursor.setVisibility(View.VISIBLE);
                tvStudentVideo.setSelected(false);
                imStudentCursor.setVisibility(View.INVISIBLE);
            }
        });
        // Mirrors the first header: it selects page 1 and moves the selected state and the visible
        // cursor to the student tab.
        getView().findViewById(R.id.rl_student_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotPointVpContainer.setCurrentItem(1);
                tvShiShuoVideo.setSelected(false);
                imShiShuoCursor.setVisibility(View.INVISIBLE);
                tvStudentVideo.setSelected(true);
                imStudentCursor.setVisibility(View.VISIBLE);
            }
        });


        // Each run of init makes new page instances, so a view created again gets new fragments.
        hotPointStudentFragment = new HotPointStudentFragment();
        hotPointVideoFragment = new HotPointVideoFragment();

        // List order fixes page indexes: the video fragment must stay at 0 and the student
        // fragment at 1 to match the click handlers. A view made again starts from an empty list.
        fragmentList.clear();
        fragmentList.add(hotPointVideoFragment);
        fragmentList.add(hotPointStudentFragment);

        hotPointVpContainer = (ViewPager) getView().findViewById(R.id.vp_hotpoint);

        // Runs before any adapter is set. The pager starts at page 0, and the next two lines mark
        // the first tab as selected to match it.
        hotPointVpContainer.setCurrentItem(0);
        tvShiShuoVideo.setSelected(true);
        imShiShuoCursor.setVisibility(View.VISIBLE);

        // Uses this fragment's child manager, so page fragments belong to this fragment and follow
        // its view.
        hotPointVpContainer.setAdapter(new FragmentVPAdapter(getChildFragmentManager(), fragmentList) {
            @Override
            public Fragment getItem(int position) {
                // Returns the stored instance rather than creating one, so each index always maps
                // to the same fragment object.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        hotPointVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Handles swipes and header taps alike. Positions other than 0 and 1 change
                // nothing, since the list holds two pages.
                if (position == 0) {
                    hotPointVpContainer.setCurrentItem(0);
                    tvShiShuoVideo.setSelected(true);
                    imShiShuoCursor.setVisibility(View.VISIBLE);
                    tvStudentVideo.setSelected(false);
                    imStudentCursor.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    hotPointVpContainer.setCurrentItem(1);
                    tvShiShuoVideo.setSelected(false);
                    imShiShuoCursor.setVisibility(View.INVISIBLE);
                    tvStudentVideo.setSelected(true);
                    imStudentCursor.setVisibility(View.VISIBLE);
                }
            }

            // Scroll progress and state are not used; only the final selection updates the tabs.
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
