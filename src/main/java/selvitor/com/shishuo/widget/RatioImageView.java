/*
 * Declares only ImageView's two constructors, so in code and XML layouts it measures and draws
 * exactly as a plain ImageView.
 */
package selvitor.com.shishuo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for lesson thumbnails in list rows.
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
