/*
 * Plain holder for a custom share entry: its icon bitmap, label and click handler.
 */
package selvitor.com.shishuo.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    public Bitmap logo;
    public String label;
    public View.OnClickListener listener;
}
