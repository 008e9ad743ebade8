package com.evrivio.clockwithhearts.themes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.hyperpush.HyperpushItemData;
import com.squareup.picasso.Picasso;

/**
 * ThemeHolder is used to hold the views used within the themes RecyclerView
 */
public class ThemeHolder extends RecyclerView.ViewHolder {

    private ImageView themeImage;
    private TextView themeText;
    RelativeLayout bottomLayout;
    private Context mContext;
    private String themePackage;
    private String themeTitle;
    CardView cardView;
    private Activity themesActivity;


    /**
     * Finds the card's views once and wires the click that opens the theme's store page.
     */
    public ThemeHolder(View v, final Activity activity) {
        super(v);
        themesActivity = activity;
        mContext = activity.getApplicationContext();
        bottomLayout = v.findViewById(R.id.bottomLayout);
        cardView = v.findViewById(R.id.rootThemeLayout);
        themeImage = v.findViewById(R.id.theme_image);
        themeText = v.findViewById(R.id.theme_name);

        // The click handler reads themePackage when it is tapped, so it always uses the item most
        // recently bound by loadTheme.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the hosting activity is a ThemesActivity, which is
                // needed for the interstitial cast below.
                if (themesActivity instanceof ThemesActivity) {
                    try {
                        // The market: scheme opens the store app; if no app handles it, the catch
                        // below opens the same package id as a web page.
                        themesActivity.startActivity(buildMarketIntent(themePackage));
                    } catch (ActivityNotFoundException e) {
                        // No market app installed, fall back to the web store page
                        themesActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + themePackage)));
                    }
                    ((ThemesActivity) themesActivity).displayInterstitial("hyperpush_click_theme");
                }
            }
        });


    }

    private Intent buildMarketIntent(String themePackage) {

        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + themePackage));
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + themePackage));
        }

        return intent;
    }

    /**
     * Load the HyperPush Items data
     *
     * @param data HyperpushItemData with item details
     */
    public void loadTheme(HyperpushItemData data) {
        // This log call receives data.preview as its message, so data must not be null when
        // loadTheme is called.
        Log.d("ImageHolder", data.preview);
        // Clears the image left by the previous item bound to this recycled holder before the new
        // preview arrives.
        themeImage.setImageBitmap(null);
        // data.res is used as a store package id when the card is clicked.
        themePackage = data.res;
        themeText.setText(data.name);
        // Without a color the bottom bar keeps whatever background it already had, which may come
        // from an earlier item bound to this holder. Color.parseColor throws on strings it cannot
        // parse, such as "#GGGGGG".
        if (data.color != null) {
            bottomLayout.setBackgroundColor(Color.parseColor(data.color));
        }

        //Show a loading placeholder while the preview loads and an error image if it fails
        Picasso.with(mContext)
                .load(data.preview)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_alert_error)
                .fit()
                .centerCrop()
                .into(themeImage);
    }

}
