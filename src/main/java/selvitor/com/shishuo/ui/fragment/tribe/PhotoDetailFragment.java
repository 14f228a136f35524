/*
 * newInstance stores the image url in the fragment's arguments, and onCreateView reads it back and
 * has Glide load it into the layout's image view, with a placeholder drawable until the image
 * arrives.
 */
package selvitor.com.shishuo.ui.fragment.tribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import selvitor.com.shishuo.R;

/**
 * One page of PhotoPagerActivity: the image at the given url.
 */
public class PhotoDetailFragment extends Fragment {

    /**
     * Use this factory rather than the bare constructor, since onCreateView reads the url from the
     * arguments it sets; arguments are kept when Android recreates the fragment.
     */
    public static PhotoDetailFragment newInstance(String url) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.iv_photo);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(getArguments().getString("url")).placeholder(R.drawable.social_photo_placeholder).into(photo);
        return view;
    }
}
