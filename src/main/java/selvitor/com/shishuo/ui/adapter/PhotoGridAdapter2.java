/*
 * Backs a GridView with an array of image urls. The count and items come straight from the array,
 * and getView reuses or builds a square ImageView and has Glide load the url into it, showing a
 * placeholder until the image arrives.
 */
package selvitor.com.shishuo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import selvitor.com.shishuo.R;

/**
 * GridView adapter of a post's images: one square cell per image url, loaded with Glide.
 */
public class PhotoGridAdapter2 extends BaseAdapter {
    private Context context;
    private String[] urls;

    public PhotoGridAdapter2(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int i) {
        return urls[i];
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids are unique only within one array.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView image = (ImageView) view;
        // A recycled view is reused as is; only a new one gets the social_photo_size square and
        // the crop scaling.
        if (image == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.social_photo_size);
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Glide is called on every bind, reused cells included, so a recycled cell switches to its
        // new url.
        Glide.with(context).load(urls[i]).centerCrop().placeholder(R.drawable.social_photo_placeholder).into(image);
        return image;
    }
}
