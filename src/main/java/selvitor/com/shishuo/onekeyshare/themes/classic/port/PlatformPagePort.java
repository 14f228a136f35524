/*
 * Portrait variant of the classic share platform page. onCreate requests portrait orientation
 * before the base page's onCreate runs, and newAdapter supplies a portrait adapter built over the
 * given platform cells.
 */
package selvitor.com.shishuo.onekeyshare.themes.classic.port;

import selvitor.com.shishuo.onekeyshare.OnekeyShareThemeImpl;
import selvitor.com.shishuo.onekeyshare.themes.classic.PlatformPage;
import selvitor.com.shishuo.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterPort(this, cells);
	}
	
}
