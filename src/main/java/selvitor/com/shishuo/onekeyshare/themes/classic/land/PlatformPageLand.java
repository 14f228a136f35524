/*
 * Landscape variant of the classic share platform page. onCreate requests landscape orientation
 * before the base page's onCreate runs, and newAdapter supplies a landscape adapter built over the
 * given platform cells.
 */
package selvitor.com.shishuo.onekeyshare.themes.classic.land;

import selvitor.com.shishuo.onekeyshare.OnekeyShareThemeImpl;
import selvitor.com.shishuo.onekeyshare.themes.classic.PlatformPage;
import selvitor.com.shishuo.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterLand(this, cells);
	}
	
}
