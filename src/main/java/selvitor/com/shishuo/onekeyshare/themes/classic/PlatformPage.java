package selvitor.com.shishuo.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.onekeyshare.CustomerLogo;
import selvitor.com.shishuo.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The share panel: a dialog with a grid of cells, one per platform and one per CustomerLogo. A tap
 * on a platform shares through it and the result comes back as a toast; a tap on a logo runs its
 * listener. Subclasses request the orientation and give the cell adapter.
 */
public abstract class PlatformPage implements PlatformActionListener {

    protected final OnekeyShareThemeImpl impl;
    /**
     * Defaults to false, so the portrait layout is used unless landscape is requested.
     */
    private boolean landscape;
    private Dialog dialog;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    public OnekeyShareThemeImpl getImpl() {
        return impl;
    }

    /** A landscape page lays all cells in one row. */
    public void requestLandscapeOrientation() {
        landscape = true;
    }

    public void requestPortraitOrientation() {
        landscape = false;
    }

    /** Builds the page and shows it. */
    public void onCreate() {
        // Platforms first, then logos; a grid position indexes this combined list.
        final ArrayList<Object> cells = new ArrayList<>();
        cells.addAll(impl.getPlatforms());
        cells.addAll(impl.getCustomerLogos());

        dialog = new Dialog(impl.getContext());
        dialog.setContentView(R.layout.platform_page);
        GridView grid = (GridView) dialog.findViewById(R.id.gv_platforms);
        // Landscape keeps everything in one row, e.g. QQ, WeChat and one logo make 3 columns;
        // portrait always has 3 columns and wraps.
        grid.setNumColumns(landscape ? cells.size() : 3);
        grid.setAdapter(newAdapter(cells));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap closes the panel before the chosen action runs.
                dialog.dismiss();
                Object cell = cells.get(position);
                if (cell instanceof Platform) {
                    Platform platform = (Platform) cell;
                    // This page receives the share result and reports it as a toast.
                    platform.setPlatformActionListener(PlatformPage.this);
                    platform.share(impl.getShareParams(platform));
                } else {
                    ((CustomerLogo) cell).listener.onClick(view);
                }
            }
        });
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Full screen width, and only as tall as the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // The context passed to show must be an Activity or this cast throws; the helper posts the
        // toast to the UI thread.
        Helper.showToastOnUiThread((Activity) impl.getContext(), "分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Helper.showToastOnUiThread((Activity) impl.getContext(), "分享失败：" + throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Helper.showToastOnUiThread((Activity) impl.getContext(), "分享已取消");
    }
}
