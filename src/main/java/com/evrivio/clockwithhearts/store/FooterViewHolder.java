/*
 * Footer row of a RecyclerView that shows a fixed more-themes image and, when tapped, hands the
 * given Activity to Utils.moreApps.
 */
package com.evrivio.clockwithhearts.store;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.Utils;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(final View itemView, final Activity activity) {
        super(itemView);
        ImageView mPreviewImageView = itemView.findViewById(R.id.preview_products);
        // Background and image are set in code, so the layout's own values for this view are
        // replaced.
        mPreviewImageView.setBackgroundResource(R.drawable.appwidget_bg);
        mPreviewImageView.setImageResource(R.drawable.bottom_bar_more_themes);
        mPreviewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.moreApps(activity);
            }
        });
    }
}
