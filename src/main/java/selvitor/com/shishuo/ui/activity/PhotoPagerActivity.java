/*
 * Full-screen pager over an array of photo URLs passed in the intent, with one PhotoDetailFragment
 * per URL and a text indicator showing the current page number and the page count. The starting
 * page comes from the intent, or after recreation from the saved state that onSaveInstanceState
 * writes under the same key.
 */
package selvitor.com.shishuo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.ui.fragment.tribe.PhotoDetailFragment;
import selvitor.com.shishuo.widget.HackyViewPager;

public class PhotoPagerActivity extends FragmentActivity {

	private HackyViewPager photoPager;
	private TextView indicator;
    private String[] urls;
	
	/**
	 * Intent extra keys; the position key also names the saved-state entry.
	 */
	public static final String EXTRA_PHOTO_URLS = "photo_urls";
	public static final String EXTRA_PHOTO_STATE_POSITION = "photo_state_position";

	private int pagerPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photopager);
		
		urls = getIntent().getStringArrayExtra(EXTRA_PHOTO_URLS);
		pagerPosition = getIntent().getIntExtra(EXTRA_PHOTO_STATE_POSITION, 0);
		init();
		// A saved position overrides the intent's position, so after recreation the pager returns
		// to the page being viewed; init has already set the adapter, so setCurrentItem has pages
		// to move to.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(EXTRA_PHOTO_STATE_POSITION);
		}
        
		photoPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_PHOTO_STATE_POSITION, photoPager.getCurrentItem());
	}

	private void init(){
		photoPager = (HackyViewPager) findViewById(R.id.vp_photo);
		photoPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), urls));
		indicator = (TextView) findViewById(R.id.tv_photo_indicator);
		// The format string gets a 1-based page number and the count; on a page change the index
		// is shifted by one, so index 2 of 5 photos gives 3 and 5.
		CharSequence text = getString(R.string.photo_viewpager_indicator, 1, photoPager.getAdapter().getCount());
		indicator.setText(text);
		photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.photo_viewpager_indicator, position + 1, photoPager.getAdapter()
						.getCount());
				indicator.setText(text);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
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

    /**
     * A state adapter keeps saved state for off-screen pages rather than their fragments; a null
     * URL array counts as zero pages.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		private String[] urls;
		
		public PhotoPagerAdapter(FragmentManager fm, String[] dataSet) {
			super(fm);
			this.urls = dataSet;
		}

		@Override
		public int getCount() {
			return this.urls == null ? 0 : this.urls.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = urls[position];
			return PhotoDetailFragment.newInstance(url);
		}
	}
}
