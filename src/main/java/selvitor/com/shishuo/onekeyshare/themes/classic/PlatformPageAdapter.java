/*
 * Supplies the share panel's grid cells. PlatformPage.onCreate passes in a list that holds the
 * platforms first and the CustomerLogo entries after them, and each cell is bound from that list
 * by position.
 */
package selvitor.com.shishuo.onekeyshare.themes.classic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.onekeyshare.CustomerLogo;

import java.util.ArrayList;

/**
 * Grid adapter of the share panel: each cell is an icon and a label, for a Platform or a
 * CustomerLogo. cellOrientation lays the label below (vertical) or beside (horizontal) the icon.
 */
public class PlatformPageAdapter extends BaseAdapter {

    private final PlatformPage page;
    private final ArrayList<Object> cells;
    private final int cellOrientation;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells, int cellOrientation) {
        this.page = page;
        this.cells = cells;
        this.cellOrientation = cellOrientation;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int i) {
        return cells.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, because the list is fixed while the panel is shown.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The orientation is applied only when a cell is first inflated. Recycled cells keep it,
        // which works because every cell of one adapter shares the same cellOrientation.
        if (view == null) {
            view = LayoutInflater.from(page.getImpl().getContext()).inflate(R.layout.platform_page_adapter, viewGroup, false);
            ((LinearLayout) view).setOrientation(cellOrientation);
        }
        ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);
        TextView label = (TextView) view.findViewById(R.id.tv_label);
        Object cell = cells.get(i);
        if (cell instanceof Platform) {
            // Any Platform whose name is not QQ's is drawn as WeChat. That works because
            // OnekeyShareThemeImpl.show adds only QQ and Wechat.
            boolean qq = QQ.NAME.equals(((Platform) cell).getName());
            logo.setImageResource(qq ? R.drawable.social_qq : R.drawable.social_wechat);
            label.setText(qq ? "QQ" : "微信");
        } else {
            // Every cell that is not a Platform is a CustomerLogo, and it supplies its own bitmap
            // and label.
            logo.setImageBitmap(((CustomerLogo) cell).logo);
            label.setText(((CustomerLogo) cell).label);
        }
        return view;
    }
}
