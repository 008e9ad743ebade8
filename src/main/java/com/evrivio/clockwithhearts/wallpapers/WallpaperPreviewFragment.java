/*
 * Fragment that shows one image, loaded by Picasso from the URL in the argument
 * "wallpaper_full_res". fit waits until the ImageView is measured, then the image is scaled and
 * centre-cropped to fill it. A failed load shows ic_alert_error. The arguments must be set before
 * the view is created.
 */
package com.evrivio.clockwithhearts.wallpapers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrivio.clockwithhearts.R;
import com.squareup.picasso.Picasso;

/**
 * The full-resolution image of one wallpaper (argument "wallpaper_full_res").
 */
public class WallpaperPreviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        Picasso.with(getActivity())
                .load(getArguments().getString("wallpaper_full_res"))
                .fit()
                .centerCrop()
                .error(R.drawable.ic_alert_error)
                .into(imageView);
        return imageView;
    }
}
