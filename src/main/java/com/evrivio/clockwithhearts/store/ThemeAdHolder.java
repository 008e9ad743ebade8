/*
 * RecyclerView row that binds a native ad into its item view: texts, icon, media sized from the
 * cover image, an AdChoices view and click registration. setAd stores the ad and binds it at once,
 * so each call rebinds the whole row.
 */
package com.evrivio.clockwithhearts.store;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.Global;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class ThemeAdHolder extends RecyclerView.ViewHolder {
    private com.facebook.ads.NativeAd nativeAd;
    /**
     * The Activity supplies the display metrics and the context for the AdChoices view.
     */
    private Activity activity;

    public ThemeAdHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    /**
     * Expects a non-null ad with a cover image, since inflateAd reads both without checks.
     */
    public void setAd(com.facebook.ads.NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        inflateAd();
    }

    private void inflateAd() {
        LinearLayout adChoiceLayout = itemView.findViewById(R.id.ll_ad_choice);
        ImageView nativeAdIcon = itemView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = itemView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = itemView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = itemView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        // Sizing the media view from the cover image, capped at a third of the screen height.
        com.facebook.ads.NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Before layout the item width is 0, so the screen width is used instead.
        int mediaViewWidth = itemView.getWidth() > 0 ? itemView.getWidth() : metrics.widthPixels;
        // With a width of 1080 and a 1200x628 cover, 1080/1200*628 = 565.2, truncated to 565; a
        // screen height of 1920 gives a cap of 640, so 565 is kept. A square 600x600 cover would
        // give 1080, capped to 640.
        nativeAdMedia.setLayoutParams(new RelativeLayout.LayoutParams(
                mediaViewWidth, Math.min((int) ((((double) mediaViewWidth) / bannerWidth) * bannerHeight), metrics.heightPixels / 3)));
        nativeAdMedia.setNativeAd(nativeAd);

        // Adding the AdChoices icon; a recycled row still holds the previous ad's.
        adChoiceLayout.removeAllViews();
        adChoiceLayout.addView(new AdChoicesView(activity, nativeAd, true), 0);

        // Register either only the CTA button or the whole item to listen for clicks.
        if (Global.getServerResponse().disableMainNativeFullClick) {
            nativeAd.registerViewForInteraction(nativeAdCallToAction);
        } else {
            nativeAd.registerViewForInteraction(itemView);
        }
    }
}
