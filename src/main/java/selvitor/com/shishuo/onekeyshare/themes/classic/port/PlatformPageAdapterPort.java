/*
 * Portrait version of the share panel's cell adapter. Each cell lays its label below the icon.
 */
package selvitor.com.shishuo.onekeyshare.themes.classic.port;

import android.widget.LinearLayout;

import selvitor.com.shishuo.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Portrait cells: the label below the icon.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    /**
     * Accepting only a PlatformPagePort ties this adapter to portrait pages, and the VERTICAL
     * orientation follows from that.
     */
    public PlatformPageAdapterPort(PlatformPagePort page, ArrayList<Object> cells) {
        super(page, cells, LinearLayout.VERTICAL);
    }
}
