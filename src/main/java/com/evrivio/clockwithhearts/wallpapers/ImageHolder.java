/*
 * Recycler cell that shows one wallpaper thumbnail and, when tapped, asks MainActivity to open the
 * wallpaper preview screen for the full-resolution address. On each bind the adapter calls
 * loadImage with the thumbnail address and setFullResURL with the full image address. The click
 * handler reads fullResURL only at tap time, so a recycled cell opens whatever address was bound
 * to it last.
 */
package com.evrivio.clockwithhearts.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.BaseConstants;
import com.evrivio.clockwithhearts.views.SquareImageView;
import com.squareup.picasso.Picasso;

public class ImageHolder extends RecyclerView.ViewHolder {

    private SquareImageView mImageView;
    private Context mContext;
    private String previewURL; //for picasso
    private String fullResURL;


    public ImageHolder(View itemView, final Activity activity) {
        super(itemView);

        mImageView = itemView.findViewById(R.id.recycler_wallpaper);

        // The cast requires the activity passed in to be a MainActivity, or a tap throws
        // ClassCastException.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)activity).swapToFragment(BaseConstants.fragmentType.WALLPAPER_PREVIEW_FRAGMENT,
                        fullResURL, null, -1, -1);
            }
        });

        mContext = activity.getApplicationContext();
    }


    public void loadImage(String url) {
        // Clearing the bitmap first keeps a recycled cell from showing its previous thumbnail
        // before the placeholder appears.
        mImageView.setImageBitmap(null);

        previewURL = url;

        // RGB_565 stores 2 bytes per pixel instead of 4, and fit with centerInside scales the
        // image to the view's bounds while keeping all of it visible.
        Picasso.with(mContext)
                .load(previewURL)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_alert_error)
                .fit()
                .centerInside()
                .into(mImageView);
    }

    public void setFullResURL(String url) {
        fullResURL = url;
    }



}
