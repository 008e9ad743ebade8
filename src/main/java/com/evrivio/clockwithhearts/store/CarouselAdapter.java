/*
 * Feeds a view pager with one CarouselFragment per promoted theme. Each theme's position, the list
 * size, the preview image, the package name and the screenshots go through the fragment's argument
 * bundle. When a NativeAdsManager has been supplied, every fragment built also receives the
 * manager's next native ad.
 */
package com.evrivio.clockwithhearts.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evrivio.clockwithhearts.api.response.PromotedThemesResponse;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter extends FragmentStatePagerAdapter {
    public static final String BUNDLE_POSITION = "bundle_position";
    public static final String BUNDLE_SIZE = "bundle_size";
    public static final String BUNDLE_PREVIEW_IMAGE = "bundle_preview_image";
    public static final String BUNDLE_PACKAGE_NAME = "bundle_package_name";
    public static final String BUNDLE_SCREENSHOTS = "bundle_screenshots";
    private List<PromotedThemesResponse> promotedThemesResponses = new ArrayList<>();
    private CarouselFragment carouselFragment;
    private NativeAdsManager nativeAdsManager;

    public CarouselAdapter(FragmentManager fragmentManager, List<PromotedThemesResponse> promotedThemes) {
        super(fragmentManager);
        promotedThemesResponses = promotedThemes;
    }

    public void setPromotedThemesResponses(List<PromotedThemesResponse> promotedThemes, NativeAdsManager nativeAdsManager) {
        promotedThemesResponses = promotedThemes;
        this.nativeAdsManager = nativeAdsManager;
    }

    @Override
    public Fragment getItem(int position) {
        // With getCount equal to the list size, positions already fall in range and the modulo
        // leaves them unchanged; for a list of 3, position 4 would map to 1.
        int pos = position % promotedThemesResponses.size();
        // createFragment leaves its result in the carouselFragment field, which is returned right
        // after.
        createFragment(pos);
        return carouselFragment;
    }

    private void createFragment(int position) {
        Bundle b = new Bundle();
        // A null or empty list yields a fragment with an empty bundle, and its missing preview
        // image makes it build no view.
        if (promotedThemesResponses != null && promotedThemesResponses.size() != 0) {
            b.putInt(BUNDLE_POSITION, position);
            b.putInt(BUNDLE_SIZE, promotedThemesResponses.size());
            b.putString(BUNDLE_PREVIEW_IMAGE, promotedThemesResponses.get(position).preview_image);
            b.putString(BUNDLE_PACKAGE_NAME, promotedThemesResponses.get(position).package_name);
            b.putStringArrayList(BUNDLE_SCREENSHOTS, promotedThemesResponses.get(position).screenshots);
        }
        carouselFragment = new CarouselFragment();
        if (nativeAdsManager != null) {
            carouselFragment.setNative(nativeAdsManager.nextNativeAd());
        }
        carouselFragment.setArguments(b);
    }

    @Override
    public int getCount() {
        return promotedThemesResponses.size();
    }
}
