/*
 * Landscape version of the share panel's cell adapter. Each cell lays its label beside the icon.
 */
package selvitor.com.shishuo.onekeyshare.themes.classic.land;

import android.widget.LinearLayout;

import selvitor.com.shishuo.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Landscape cells: the label beside the icon.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    /**
     * Accepting only a PlatformPageLand ties this adapter to landscape pages, and the HORIZONTAL
     * orientation follows from that.
     */
    public PlatformPageAdapterLand(PlatformPageLand page, ArrayList<Object> cells) {
        super(page, cells, LinearLayout.HORIZONTAL);
    }
}
