/*
 * Hosts the promoted-themes carousel for the theme page. onViewCreated computes static image sizes
 * and finds the AutoScrollViewPager. startCarousel builds the CarouselAdapter once, using the
 * server response cached in shared preferences, then configures the pager. onActivityCreated
 * starts the carousel only when MainActivity reports it is coming from a wallpaper source;
 * otherwise the pager stays without an adapter until startCarousel is called.
 * reloadCarouselAdapter swaps in a new list only after an adapter exists. onDestroyView drops the
 * list, adapter, pager and listener so the next view rebuilds them all.
 */
package com.evrivio.clockwithhearts.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.api.response.Experiment;
import com.evrivio.clockwithhearts.api.response.PromotedThemesResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.store.AutoScrollViewPager;
import com.evrivio.clockwithhearts.store.CarouselAdapter;
import com.evrivio.clockwithhearts.util.Experiments;
import com.evrivio.clockwithhearts.util.Utils;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class BaseApplyThemePage extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance shares these sizes; they are recomputed on each onViewCreated.
     */
    public static int imageWidth;
    public static int imageHeight;

    private CarouselAdapter carouselAdapter;

    /**
     * loadPromotedThemesResponse replaces this reference rather than filling it, so any consumer
     * must be handed the field again after each load.
     */
    private List<PromotedThemesResponse> promotedThemesResponses = new ArrayList<>();
    private ViewPager.OnPageChangeListener onCarouselPageChangeListener = null;

    private AutoScrollViewPager pager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apply_theme_page, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        generateCarouselImageSize();
        // The pager is looked up only when unset; onDestroyView nulls it so a new view finds its
        // own pager.
        if (pager == null)
            pager = v.findViewById(R.id.carousel_viewpager);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainActivity activity = (MainActivity) getActivity();

        if (activity.comingFromWallpaperSource()) {
            startCarousel(activity);
        }
    }

    private void generateCarouselImageSize() {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

        // The gap is 160 dp in pixels. For example, at density 2 with heightPixels 1920: the gap
        // is 320, the height is 960 - 320 = 640, and the width is 1280. The halving is integer
        // division.
        float gapAllocation = 160 * displayMetrics.density;
        imageHeight = (int) ((displayMetrics.heightPixels / 2) - gapAllocation);
        imageWidth = imageHeight * 2;
    }

    public void reloadCarouselAdapter(List<PromotedThemesResponse> promoted, NativeAdsManager nativeAdsManager) {
        // Before startCarousel has built an adapter this call does nothing, and the stored list is
        // not updated either.
        if (carouselAdapter != null) {
            loadPromotedThemesResponse(promoted);
            // The new list is passed because the load above replaced the field.
            carouselAdapter.setPromotedThemesResponses(promotedThemesResponses, nativeAdsManager);
            carouselAdapter.notifyDataSetChanged();
        }
    }

    public void startCarousel(FragmentActivity activity) {
        if (pager != null) {
            // Order matters here: themesAvailable runs first and fills the list, then the
            // constructor reads it. With no cached themes, no adapter is built.
            if (carouselAdapter == null && themesAvailable(activity))
                carouselAdapter = new CarouselAdapter(activity.getSupportFragmentManager(), promotedThemesResponses);

            // This runs even when no adapter was built, in which case the pager is given a null
            // adapter.
            setCarouselAdapter(activity);
        }
    }

    private void loadPromotedThemesResponse(List<PromotedThemesResponse> promoted) {
        // The list from Utils.newPrt, built with the "carousel_cover" experiment, replaces the
        // stored list. The value is logged only when the experiment exists.
        Experiment exp = Experiments.getInstance().getExperiment("carousel_cover");
        if (exp != null)
            Log.d("Experiments", exp.value);

        promotedThemesResponses = Utils.newPrt((MainActivity) getActivity(), promoted, exp);
    }

    public void resetViewPagerOrder() {
        if (pager != null) {
            // Jumps to the first page without a scroll animation.
            pager.setCurrentItem(0, false);
        }
    }

    private void setCarouselAdapter(FragmentActivity activity) {
        pager.setAdapter(carouselAdapter);
        pager.startAutoScroll(5000);
        pager.setAutoScrollDurationFactor(20);
        pager.setSwipeScrollDurationFactor(1);
        pager.setBorderAnimation(true);
        pager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);

        // The listener is added only once per view, so repeated startCarousel calls do not stack
        // duplicate listeners.
        if (onCarouselPageChangeListener == null) {
            onCarouselPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageSelected(int position) {
                    // Pages are tracked only while the parent, which must be a BaseMainFragment,
                    // reports that the apply-theme page is showing.
                    if (((BaseMainFragment) getParentFragment()).isApplyThemePage()) {
                        // Positions past the end of the list are ignored.
                        if (promotedThemesResponses.size() <= position)
                            return;

                        PromotedThemesResponse theme = promotedThemesResponses.get(position);
                        Experiment exp = Experiments.getInstance().getExperiment("carousel_cover");
                        // A view is counted only when the selected theme's package matches the
                        // experiment's "package_name" attribute.
                        if (exp != null && exp.getAttribute("package_name").equals(theme.package_name)) {
                            Experiments.getInstance().trackView("carousel_cover");
                        }

                        Log.d("Experiment", "Scrolled to " + theme.package_name);
                    }
                }
            };

            pager.addOnPageChangeListener(onCarouselPageChangeListener);
        }

        if (promotedThemesResponses != null && promotedThemesResponses.size() > 0) {
            pager.setCurrentItem(0);
            // The offscreen limit equals the list size, so every page stays loaded. For example,
            // six themes give a limit of six.
            pager.setOffscreenPageLimit(promotedThemesResponses.size());
        }

        pager.setPageMargin((int) activity.getResources().getDimension(R.dimen.carousel_margin));
    }

    private boolean themesAvailable(Context context) {
        ServerResponse serverResponse = Utils.readServerResponseFromSharedPref(context);

        // A missing response or promoted list leaves the stored list unchanged and returns false,
        // so no adapter is built.
        if (serverResponse != null && serverResponse.promoted != null) {
            loadPromotedThemesResponse(serverResponse.promoted);
            return true;
        } else {
            //In case of error fetching server response, disable carousel
            return false;
        }
    }

    /**
     * Inserts two ad placeholders at random positions among the promoted themes.
     */
    private void insertAds(ServerResponse response) {
        PromotedThemesResponse themesResponse = new PromotedThemesResponse();
        themesResponse.preview_image = "ad";
        List<Integer> adPositions = Utils.generateRandomPositionsAds(1, response.promoted.size() - 1, 2);
        promotedThemesResponses.add(adPositions.get(0), themesResponse);
        promotedThemesResponses.add(adPositions.get(1), themesResponse);
    }

    /**
     * The base page handles no clicks; ApplyThemePage overrides this.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The list is cleared in place and the adapter and pager are dropped, so the next view
        // must go through startCarousel again.
        promotedThemesResponses.clear();
        carouselAdapter = null;
        pager = null;
        // The next view's pager needs the listener added again.
        onCarouselPageChangeListener = null;
    }
}
