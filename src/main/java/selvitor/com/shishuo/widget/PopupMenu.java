/*
 * Drop-down menu that anchors below a view, with contents chosen by role. "teacher" inflates a
 * layout with two items, "student" a layout with one. Any other value, including null, configures
 * nothing and attaches no listeners. showLocation places it under a view found by id. onClick maps
 * the clicked item to a MENUITEM and a Chinese label, notifies the listener, then dismisses.
 */
package selvitor.com.shishuo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import selvitor.com.shishuo.R;

public class PopupMenu extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View popView;
    private View v_item1;
    private View v_item2;
    private View v_item3;
    private OnItemClickListener onItemClickListener;

    public enum MENUITEM {
        ITEM1, ITEM2
    }


    public PopupMenu(Activity context, String menuType) {
        super(context);
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Calling equals on the literal means a null menuType falls through both checks without
        // throwing.
        if ("teacher".equals(menuType)) {
            popView = inflater.inflate(R.layout.popup_menu, null);

            this.setContentView(popView);
            // The 120 dp width is converted to pixels for the current screen density.
            this.setWidth(dip2px(activity, 120));
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);
            this.setTouchable(true);
            this.setOutsideTouchable(true);
            // A transparent background leaves all visible drawing to the inflated layout.
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.v_item1 = popView.findViewById(R.id.ly_item_publish_charge_video);
            this.v_item2 = popView.findViewById(R.id.ly_item_publish_class_announce);

            this.v_item1.setOnClickListener(this);
            this.v_item2.setOnClickListener(this);
        } else if ("student".equals(menuType)) {
            popView = inflater.inflate(R.layout.pop_menu_student, null);

            this.setContentView(popView);
            this.setWidth(dip2px(activity, 120));
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);
            this.setTouchable(true);
            this.setOutsideTouchable(true);
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The student layout wires only the first item; v_item2 stays null, so the ITEM2
            // branch in onClick can never match.
            this.v_item1 = popView.findViewById(R.id.ly_item_publish_charge_video);

            this.v_item1.setOnClickListener(this);
        }
    }

    public void showLocation(int resourId) {
        // The anchor is looked up in the activity's view hierarchy; the menu drops below it with
        // no horizontal shift and a 1 dp vertical offset.
        this.showAsDropDown(activity.findViewById(resourId),
                dip2px(activity, 0), dip2px(activity, 1));
    }

    @Override
    public void onClick(View v) {
        MENUITEM menuitem = null;
        String itemString = "";
        if (v == v_item1) {
            menuitem = MENUITEM.ITEM1;
            // The two labels mean "publish video course" and "publish live announcement"; any
            // other view leaves a null item and an empty label.
            itemString = "发布视频课程";
        } else if (v == v_item2) {
            menuitem = MENUITEM.ITEM2;
            itemString = "发布直播公告";
        }

        if (onItemClickListener != null) {
            onItemClickListener.onClick(menuitem, itemString);
        }

        // The menu dismisses after every click, whether or not a listener is set.
        dismiss();
    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 120 dp at density 1.33 gives 159.6 +
        // 0.5 = 160.1, so 160 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnItemClickListener {
        public void onClick(MENUITEM item, String itemString);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
