/*
 * Runs the same two-page pager as the other container, with a video fragment at 0 and a student
 * fragment at 1, but switches pages with two buttons whose selected state marks the current page.
 * init runs in onActivityCreated, once the inflated view exists. A button tap and a page swipe
 * both move the pager and leave one button selected. setUserVisibleHint only passes the hint on
 * and logs it.
 */
package selvitor.com.shishuo.ui.fragment.hotpoint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.ui.adapter.FragmentVPAdapter;

import java.util.ArrayList;

public class HotPointContainerFragment_2 extends Fragment {


    /**
     * These fields hold the same views that get the click listeners below, so the listeners can
     * flip both buttons' selected state.
     */
    private Button rbTeacher;
    private Button rbStudent;


    private ViewPager hotPointVpContainer = null;

    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private HotPointVideoFragment hotPointVideoFragment = null;
    private HotPointStudentFragment hotPointStudentFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hotpointcontainer_2,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();

    }

    private void init() {
        rbTeacher = (Button) getView().findViewById(R.id.rb_teacher);
        rbStudent = (Button) getView().findViewById(R.id.rb_student);

        // The listener uses hotPointVpContainer, which is assigned later in init; a tap can only
        // come after init has finished.
        getView().findViewById(R.id.rb_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotPointVpContainer.setCurrentItem(0);
                rbTeacher.setSelected(true);
                rbStudent.setSelected(false);
            }
        });
        // Mirror of the teacher button: it moves to page 1 and makes the student button the
        // selected one.
        getView().findViewById(R.id.rb_student).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotPointVpContainer.setCurrentItem(1);
               rbTeacher.setSelected(false);
                rbStudent.setSelected(true);
            }
        });


        // New page fragments are made on every init, and the list below is cleared first so that
        // it holds only these two.
        hotPointStudentFragment = new HotPointStudentFragment();
        hotPointVideoFragment = new HotPointVideoFragment();

        // Index 0 must be the video fragment and index 1 the student fragment to match the
        // buttons. A view made again starts from an empty list.
        fragmentList.clear();
        fragmentList.add(hotPointVideoFragment);
        fragmentList.add(hotPointStudentFragment);

        hotPointVpContainer = (ViewPager) getView().findViewById(R.id.vp_hotpoint);

        // Set before the adapter exists; the pager starts at 0 anyway. rbStudent is not touched
        // here, so its starting selected state comes from the layout.
        hotPointVpContainer.setCurrentItem(0);
        rbTeacher.setSelected(true);

        // Page fragments are managed by this fragment's child manager.
        hotPointVpContainer.setAdapter(new FragmentVPAdapter(getChildFragmentManager(), fragmentList) {
            @Override
            public Fragment getItem(int position) {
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
                // Swipes land here as well as button taps, so the buttons follow the page;
                // positions other than 0 and 1 are ignored.
                if (position == 0) {
                    hotPointVpContainer.setCurrentItem(0);
                    rbTeacher.setSelected(true);
                    rbStudent.setSelected(false);
                } else if (position == 1) {
                    hotPointVpContainer.setCurrentItem(1);
                    rbTeacher.setSelected(false);
                    rbStudent.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Log tag, used only by setUserVisibleHint.
     */
    private final String TAG = "HotPointContainerFragment_2";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call keeps the fragment's own record of the hint; the value is then logged at
        // error level.
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "-----isVisibleToUser-----" + isVisibleToUser);
    }
}
