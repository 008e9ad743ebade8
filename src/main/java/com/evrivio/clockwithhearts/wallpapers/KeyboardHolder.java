/*
 * Recycler cell that shows a wallpaper thumbnail and opens the wallpaper preview screen for its
 * full-resolution address when tapped. It behaves like ImageHolder and also writes each thumbnail
 * address to the debug log when loading. The caller binds it by calling loadImage and
 * setFullResURL. The tap handler reads fullResURL only when clicked, so it uses the most recently
 * set address.
 */
package com.evrivio.clockwithhearts.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.BaseConstants;
import com.evrivio.clockwithhearts.views.SquareImageView;
import com.squareup.picasso.Picasso;

public class KeyboardHolder extends RecyclerView.ViewHolder {

    private SquareImageView mImageView;
    private Context mContext;
    private String previewURL; //for picasso
    private String fullResURL;


    public KeyboardHolder(View itemView, final Activity activity) {
        super(itemView);

        mImageView = itemView.findViewById(R.id.recycler_wallpaper);

        // The activity must be a MainActivity, because the tap handler casts it.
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
        // Drops any bitmap left over from the cell's previous use so stale content does not flash
        // before Picasso shows the placeholder.
        mImageView.setImageBitmap(null);

        previewURL = url;

        // The log uses the tag "ImageHolder", so these entries appear alongside that class's tag
        // in log filters.
        Log.d("ImageHolder", previewURL);

        // Decodes at 2 bytes per pixel and resizes to the view bounds; the error drawable replaces
        // the image if the download fails.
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
