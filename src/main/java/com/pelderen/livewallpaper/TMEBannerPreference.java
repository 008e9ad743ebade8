/*
 * Shows a settings preference row that holds a Facebook native ad. The first onCreateView call
 * takes the default preference layout as a container, caches it and starts one ad request. When
 * the ad loads, the listener inflates an ad layout, fills in its icon, title and media, registers
 * it for clicks and appends it to the cached container.
 */
package com.pelderen.livewallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.BaseConstants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class TMEBannerPreference extends Preference {

    /**
     * Created on the first customInitNativeAd call; the null check there means only one ad request
     * is made.
     */
    private NativeAd nativeAd;

    private LinearLayout mHolder;
    private ViewGroup parent;

    private MediaView mediaView;
    private ImageView adIcon;
    private TextView adTitle;

    public TMEBannerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TMEBannerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TMEBannerPreference(Context context) {
        super(context);
        init();
    }

    public void customInitNativeAd() {

        if (nativeAd == null) {
            nativeAd = new NativeAd(getContext(), BaseConstants.FACEBOOK_NATIVE_AD_ACTIVITY);

            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d("ADLOG", adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("ADLOG", "adLoaded");

                    // Inflated without a parent, so it takes its layout params when addView puts
                    // it into mHolder.
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.pref_fbnative, null, false);

                    ImageView adIcon = v.findViewById(R.id.nativeAdIcon);
                    TextView adTitle = v.findViewById(R.id.adTitle);
                    MediaView mv = v.findViewById(R.id.nativeAdMedia);

                    String title = nativeAd.getAdTitle();
                    NativeAd.Image icon = nativeAd.getAdIcon();

                    NativeAd.downloadAndDisplayImage(icon, adIcon);
                    adTitle.setText(title);

                    nativeAd.getAdCoverImage();
                    mv.setNativeAd(nativeAd);

                    // Registering the whole inflated view lets a tap anywhere in the ad layout
                    // count as an ad interaction.
                    nativeAd.registerViewForInteraction(v);
                    // mHolder is already set here, because onCreateView assigns it before calling
                    // customInitNativeAd.
                    mHolder.addView(v);

                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });

            nativeAd.loadAd();
        }
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        // Later calls return the cached row, so the ad added to it stays and no second request
        // starts.
        if (mHolder != null) {
            return mHolder;
        }

        // The cast requires the preference's layout root to be a LinearLayout.
        mHolder = (LinearLayout) super.onCreateView(parent);
        this.parent = parent;

        customInitNativeAd();

        return mHolder;
    }


    private void init() {
        mHolder = null;
    }

}
