/*
 * Shows two child fragments in a ViewPager, with a pair of tabs above it; each tab is a text label
 * with a cursor image under it. onActivityCreated runs init, which looks up the views, builds the
 * page list and sets up the tab clicks. Each time setUserVisibleHint reports the fragment as
 * visible, it resets the pager to the first page, installs the adapter and adds a page listener.
 * Tab clicks move the pager, and page changes from a click or a swipe set the labels and cursors
 * in the same way, so either path leaves the matching tab marked.
 */
package selvitor.com.shishuo.ui.fragment.mooc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.ui.adapter.FragmentVPAdapter;

import java.util.ArrayList;

public class MoocVideoContainerFragment_2 extends Fragment{
	private static final String TAG="MoocVideoContainerFragment_2";
	private ViewPager moocVpContainer=null;
	/**
	 * Page order is fixed: index 0 is the practice fragment under the class tab, and index 1 is
	 * the live fragment. The click handlers and the page listener both hard-code these two
	 * indices.
	 */
	private ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
	private MoocPracticeFragment moocPracticeFragment=null;
	private MoocLiveFragment moocLiveFragment=null;
    
    private TextView tvMoocLive;
	private TextView tvMoocVideo;
	private ImageView imLiveCursor;
	private ImageView imVideoCursor;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mooccontainer_2, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init(){
		tvMoocLive=(TextView)getView().findViewById(R.id.tv_mooc_live);
		tvMoocVideo=(TextView)getView().findViewById(R.id.tv_mooc_class);
		
		imLiveCursor=(ImageView)getView().findViewById(R.id.im_mooc_live);
		imVideoCursor=(ImageView)getView().findViewById(R.id.im_mooc_class);
		
		moocLiveFragment=new MoocLiveFragment();
		moocPracticeFragment=new MoocPracticeFragment();
		// A view made again starts from an empty list.
		fragmentList.clear();
		fragmentList.add(moocPracticeFragment);
		fragmentList.add(moocLiveFragment);
		// Class tab, page 0: its label is selected and its cursor shown, while the live tab's
		// label and cursor are cleared.
		getView().findViewById(R.id.rl_video_class).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moocVpContainer.setCurrentItem(0);
				
				tvMoocVideo.setSelected(true);
				imVideoCursor.setVisibility(View.VISIBLE);
				
				tvMoocLive.setSelected(false);
				imLiveCursor.setVisibility(View.INVISIBLE);
			}
		});

			getView().findViewById(R.id.rl_live_class).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moocVpContainer.setCurrentItem(1);
				
				tvMoocVideo.setSelected(false);
				imVideoCursor.setVisibility(View.INVISIBLE);
				
				tvMoocLive.setSelected(true);
				imLiveCursor.setVisibility(View.VISIBLE);	
			}
		});
		// The pager is looked up after the listeners are set. This works because they read the
		// field only when clicked, and by then it has been assigned.
		moocVpContainer=(ViewPager)getView().findViewById(R.id.vp_mooc);
	}
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e(TAG, "-----isVisibleToUser-----"+isVisibleToUser);
		// Only the becoming-visible case does anything; hiding leaves the pager and tabs as they
		// are. Here only the class tab is marked, and the live tab's label and cursor are left
		// untouched.
		if(isVisibleToUser){
			moocVpContainer.setCurrentItem(0);
			
			tvMoocVideo.setSelected(true);
			imVideoCursor.setVisibility(View.VISIBLE);
			
			
			// The child fragments come from this fragment's child manager.
			moocVpContainer.setAdapter(new FragmentVPAdapter(getChildFragmentManager(), fragmentList) {
				public Fragment getItem(int position) {			
					return fragmentList.get(position);
				}
				
				public int getCount() {				
					return fragmentList.size();
				}
			});
			
			// Keeps the tabs in step with the page shown, so a swipe marks them just as a tab
			// click does. Positions other than 0 and 1 change nothing.
			moocVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {

				      
					if (position == 0) {
						moocVpContainer.setCurrentItem(0);
						tvMoocVideo.setSelected(true);
						imVideoCursor.setVisibility(View.VISIBLE);
				
						tvMoocLive.setSelected(false);
						imLiveCursor.setVisibility(View.INVISIBLE);
					}
				      else if (position == 1) {
				    	  moocVpContainer.setCurrentItem(1);
						
							tvMoocVideo.setSelected(false);
							imVideoCursor.setVisibility(View.INVISIBLE);
							
							tvMoocLive.setSelected(true);
							imLiveCursor.setVisibility(View.VISIBLE);	
					}
				}

				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
				}

				public void onPageScrollStateChanged(int state) {			
				}
			});
		}
	}
}
