/*
 * Shows one carousel page, either a promoted theme's preview image that opens its preview screen
 * or a native ad, depending on the arguments the adapter set. onCreateView reads the bundle and
 * inflates the ad layout when the preview image is the literal "ad", otherwise the image layout.
 * onViewCreated then binds the matching content. The ad itself must be handed in through setNative
 * before the view is created.
 */
package com.evrivio.clockwithhearts.store;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.fragments.BaseApplyThemePage;
import com.evrivio.clockwithhearts.util.BaseConstants;
import com.evrivio.clockwithhearts.util.Global;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CarouselFragment
        extends Fragment {

    private int pos;
    private int size;
    private String image_preview, package_name;
    private List<String> screenshots = new ArrayList<>();

    private TextView nativeAdSocialContext, adTitle, adSubtitle;
    private Button nativeAdCallToAction;
    private ImageView adIcon;
    private MediaView mediaView;
    private LinearLayout adChoiceLayout;
    private AdChoicesView adChoicesView;
    private com.facebook.ads.NativeAd nativeAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //retrieve selected data
        pos = this.getArguments().getInt(CarouselAdapter.BUNDLE_POSITION);
        // Arguments come from CarouselAdapter's bundle keys; with an empty bundle the ints read 0
        // and the strings null.
        size = this.getArguments().getInt(CarouselAdapter.BUNDLE_SIZE);
        image_preview = this.getArguments().getString(CarouselAdapter.BUNDLE_PREVIEW_IMAGE);
        package_name = this.getArguments().getString(CarouselAdapter.BUNDLE_PACKAGE_NAME);
        screenshots = this.getArguments().getStringArrayList(CarouselAdapter.BUNDLE_SCREENSHOTS);

        // Returning no view also means onViewCreated is not called, so a page without a preview
        // image stays empty.
        if (container == null || image_preview == null)
            return null;

        RelativeLayout layout;
        if (image_preview.equals("ad")) {
            layout =
                    (RelativeLayout) inflater.inflate(R.layout.carousel_fragment_ad, container,
                            false);
        } else {
            layout =
                    (RelativeLayout) inflater.inflate(R.layout.carousel_fragment_image, container,
                            false);
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != image_preview) {
            if (image_preview.equals("ad")) {
                createViewWithAd(view);
            } else {
                createViewWithImage(view);
            }
        }
    }

    private void createViewWithImage(View v) {
        RelativeLayout mainImageLayout = v.findViewById(R.id.rl_main_image);
        // Width and height come from static fields of BaseApplyThemePage, the same values the ad
        // page uses.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(BaseApplyThemePage.imageWidth, BaseApplyThemePage.imageHeight);
        mainImageLayout.setLayoutParams(lp);

        final ImageView imageView = v.findViewById(R.id.content);

        // A tap swaps the host MainActivity to the top-themes preview for this package and its
        // screenshots, then sets a static flag on MainActivity; the cast needs the host activity
        // to be a MainActivity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).swapToFragment(
                        BaseConstants.fragmentType.TOP_THEMES_PREVIEW_FRAGMENT, package_name, screenshots, -1, -1);
                MainActivity.isCarouselFragmentLauncher = true;
            }
        });
        // RGB_565 stores 2 bytes per pixel against 4 for the default ARGB_8888, which halves
        // bitmap memory but drops transparency.
        Picasso.with(getContext())
                .load(image_preview)
                .config(Bitmap.Config.RGB_565)
                .into(imageView);
    }

    private void createViewWithAd(View v) {
        adChoiceLayout = v.findViewById(R.id.ll_ad_choice);
        nativeAdCallToAction = v.findViewById(R.id.native_ad_call_to_action);
        nativeAdSocialContext = v.findViewById(R.id.native_ad_social_context);
        adSubtitle = v.findViewById(R.id.adSubtitle);
        adIcon = v.findViewById(R.id.nativeAdIcon);
        adTitle = v.findViewById(R.id.adTitle);
        mediaView = v.findViewById(R.id.nativeAdMedia);

        RelativeLayout mainImageLayout = v.findViewById(R.id.rl_main_image);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(BaseApplyThemePage.imageWidth, BaseApplyThemePage.imageHeight);
        mainImageLayout.setLayoutParams(lp);

        // The adapter calls setNative only when a NativeAdsManager is set, and a page restored
        // from saved state has none: such a page stays without its ad.
        if (nativeAd == null)
            return;
        // Icon, texts and media are filled from the ad the adapter supplied; the icon image is
        // fetched by the ad library's helper.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
        adTitle.setText(nativeAd.getAdTitle());
        adSubtitle.setText(nativeAd.getAdSubtitle());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        mediaView.setNativeAd(nativeAd);

        // Once set, the field keeps this fragment from adding a second AdChoices view.
        if (null == adChoicesView) {
            adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
            adChoiceLayout.addView(adChoicesView, 0);
        }

        // A server-side switch picks the clickable area: only the call-to-action button when set,
        // otherwise the whole image layout.
        boolean disableFullClick = Global.getServerResponse().disableMainNativeFullClick;
        if (disableFullClick) {
            nativeAd.registerViewForInteraction(nativeAdCallToAction);
        } else {
            nativeAd.registerViewForInteraction(mainImageLayout);
        }
    }

    /**
     * Must be called before the view is created, since createViewWithAd reads the field once while
     * binding.
     */
    public void setNative(NativeAd ad) {
        nativeAd = ad;
    }
}
