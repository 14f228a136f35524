/*
 * Shows a bottom panel with two options and a pull-down handle as soon as it is constructed. The
 * content goes into a separate PopupWindow held in popupWindow, and that field is what gets shown
 * and dismissed. onClick maps the two options to MENUITEM values and passes them to the registered
 * listener. The pull-down handle dismisses the panel and still notifies the listener, with a null
 * item. The listener can only be set after construction, once the panel is already showing.
 */
package selvitor.com.shishuo.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import selvitor.com.shishuo.R;

public class PopupBottom extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private PopupWindow popupWindow;
    private OnItemClickListener onItemClickListener;

    public enum MENUITEM {
        ITEM1, ITEM2
    }


    public PopupBottom(Activity context) {
        this.activity = context;
        View view = activity.getLayoutInflater().inflate(R.layout.activity_bottom_popup_2, null);
        // Full width, height wrapped to content; the final true makes the popup focusable.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // A white background is set explicitly because the window draws none of its own.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // 在底部显示
        View root = activity.getLayoutInflater().inflate(R.layout.activity_main_2, null);
        // Shown centred at the bottom with zero offsets, before any click listeners are wired.
        popupWindow.showAtLocation(root,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        LinearLayout btn_ll_select_exam = (LinearLayout) view.findViewById(R.id.ll_select_exam);
        LinearLayout btn_ll_release_video = (LinearLayout) view.findViewById(R.id.ll_release_video);
        ImageView btn_im_pulldown = (ImageView) view.findViewById(R.id.im_pulldown);
        btn_ll_select_exam.setOnClickListener(this);
        btn_ll_release_video.setOnClickListener(this);
        btn_im_pulldown.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        MENUITEM menuitem = null;

        switch (v.getId()) {

            case R.id.im_pulldown:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // The field is nulled after dismissing, so later pull-down clicks are skipped
                    // by the null check.
                    popupWindow = null;
                }
                break;

            case R.id.ll_select_exam:
                menuitem = MENUITEM.ITEM1;
                break;
            case R.id.ll_release_video:
                menuitem = MENUITEM.ITEM2;
                break;
        }

        // Every click reaches the listener; for the pull-down handle, menuitem is still null.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(menuitem);
        }
    }

    public interface OnItemClickListener {
        public void onClick(MENUITEM item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
