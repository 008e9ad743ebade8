/*
 * Binds one theme row in the store list: loadImage fetches the preview picture with Picasso and
 * wires a tap that asks MainActivity to open the preview fragment with the package name and
 * screenshot list held by the holder. The two setters store those values on the holder. The
 * listener reads them only when tapped, so the setters can run after loadImage as long as they run
 * before the user taps.
 */
package com.evrivio.clockwithhearts.store;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.BaseConstants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThemeImageHolder extends RecyclerView.ViewHolder {

    private List<String> fullResImages;
    private String pkg;
    private Activity activity;

    public ThemeImageHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    public void loadImage(String pathImage) {
        ImageView mPreviewImageView = itemView.findViewById(R.id.preview_products);
        // The activity passed to the constructor must be a MainActivity, or this cast throws when
        // the row is tapped.
        mPreviewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).swapToFragment(BaseConstants.fragmentType.TOP_THEMES_PREVIEW_FRAGMENT, pkg, fullResImages, -1, -1);
            }
        });
        // Clearing the bitmap first keeps a reused holder from showing the previous row's picture
        // while Picasso loads. RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
        mPreviewImageView.setImageBitmap(null);
        Picasso.with(activity)
                .load(pathImage)
                .config(Bitmap.Config.RGB_565)
                .into(mPreviewImageView);
    }

    public void setFullResImage(List<String> res) {
        fullResImages = res;
    }

    public void setPackageForTheme(String pkg) {
        this.pkg = pkg;
    }

}
