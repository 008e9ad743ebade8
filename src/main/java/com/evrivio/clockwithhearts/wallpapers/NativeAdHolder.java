/*
 * RecyclerView holder for one native ad cell. The constructor looks up the ad views once, and
 * loadNativeAd fills them from a NativeAd each time the cell is bound. It binds the texts, icon,
 * media and a fresh AdChoices view. It then registers the ad for clicks on either the
 * call-to-action button alone or the whole cell, depending on a flag in the server response held
 * by Global.
 */
package com.evrivio.clockwithhearts.wallpapers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.Global;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

/**
 * Grid cell that binds a Facebook native ad into facebook_ad_layout_wallpapers.
 */
public class NativeAdHolder extends RecyclerView.ViewHolder {
    private Context context;
    private LinearLayout adChoiceLayout;
    private ImageView nativeAdIcon;
    private TextView nativeAdTitle;
    private TextView nativeAdBody;
    private MediaView nativeAdMedia;
    private TextView nativeAdSocialContext;
    private Button nativeAdCallToAction;

    public NativeAdHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        adChoiceLayout = itemView.findViewById(R.id.ll_ad_choice);
        nativeAdIcon = itemView.findViewById(R.id.native_ad_icon);
        nativeAdTitle = itemView.findViewById(R.id.native_ad_title);
        nativeAdBody = itemView.findViewById(R.id.native_ad_body);
        nativeAdMedia = itemView.findViewById(R.id.native_ad_media);
        nativeAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
        nativeAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
    }

    public void loadNativeAd(NativeAd nativeAd) {
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());
        // The SDK helper downloads the icon and sets it on the view itself.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
        nativeAdMedia.setNativeAd(nativeAd);

        // A recycled cell still holds the previous ad's AdChoices view.
        adChoiceLayout.removeAllViews();
        adChoiceLayout.addView(new AdChoicesView(context, nativeAd, true), 0);

        // Global must hold a server response here. When disableMainNativeFullClick is true only
        // the button reacts to clicks; otherwise the whole item view does.
        if (Global.getServerResponse().disableMainNativeFullClick) {
            nativeAd.registerViewForInteraction(nativeAdCallToAction);
        } else {
            nativeAd.registerViewForInteraction(itemView);
        }
    }
}
