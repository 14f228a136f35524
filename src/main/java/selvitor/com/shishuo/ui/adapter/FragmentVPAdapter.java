package selvitor.com.shishuo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter for a fixed list of fragments; each user supplies getItem and getCount.
 */
public abstract class FragmentVPAdapter extends FragmentPagerAdapter {

    /**
     * fragmentList is not stored here. Subclasses keep their own list for getItem and getCount.
     */
    public FragmentVPAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
    }
}
