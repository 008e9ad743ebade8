/*
 * Feeds the themes list, where each promoted theme becomes an image cell, or a native ad slot when
 * its preview_image is the string "ad", and one footer row follows the last entry. getItemViewType
 * picks the type by position and onCreateViewHolder inflates the matching holder. onBindViewHolder
 * then hands the theme's preview, screenshots and package to ThemeImageHolder, or pulls an ad from
 * the NativeAdsManager for ThemeAdHolder.
 */
package com.evrivio.clockwithhearts.store;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.api.response.PromotedThemesResponse;
import com.evrivio.clockwithhearts.util.Utils;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThemesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PromotedThemesResponse> promotedThemesResponses = new ArrayList<>();
    private MainActivity activity;
    private NativeAdsManager nativeAdsManager;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than cell or ad falls through to the footer branch.
     */
    public static final int VIEW_TYPE_CELL = 101;
    public static final int VIEW_TYPE_FOOTER = 102;
    public static final int VIEW_TYPE_AD = 103;

    public ThemesRecyclerAdapter(MainActivity activity, NativeAdsManager nativeAdsManager, List<PromotedThemesResponse> prt) {
        this.activity = activity;
        this.nativeAdsManager = nativeAdsManager;
        populateThemesList(prt);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_CELL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_themes_preview_layout, parent, false);
            viewHolder = new ThemeImageHolder(view, activity);
        } else if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_themes_ad_layout, parent, false);
            viewHolder = new ThemeAdHolder(view, activity);
        } else {
            // The footer is built from the same preview layout as a theme cell, only wrapped in a
            // different holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_themes_preview_layout, parent, false);
            viewHolder = new FooterViewHolder(view, activity);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fall through both branches and get no binding.
        if (holder instanceof ThemeImageHolder) {
            ThemeImageHolder holderImage = (ThemeImageHolder) holder;
            holderImage.loadImage(promotedThemesResponses.get(position).preview_image);
            holderImage.setFullResImage(promotedThemesResponses.get(position).screenshots);
            holderImage.setPackageForTheme(promotedThemesResponses.get(position).package_name);
        } else if (holder instanceof ThemeAdHolder) {
            ThemeAdHolder holderAd = (ThemeAdHolder) holder;
            // Each bind asks the manager for its next ad, so an ad slot scrolled back into view is
            // bound again with whatever ad the manager returns then.
            holderAd.setAd(nativeAdsManager.nextNativeAd());
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer. With 5 themes the list shows 6 rows: positions 0–4 are
        // themes and 5 is the footer.
        return promotedThemesResponses == null ? 0 : promotedThemesResponses.size() + 1;
    }

    public void refreshImages() {
        Collections.addAll(promotedThemesResponses);
        Collections.shuffle(promotedThemesResponses);
    }

    private void populateThemesList(List<PromotedThemesResponse> prt) {
        // Replaces the field with the list Utils.newPrt returns; every position lookup and the
        // item count use that result, not the caller's list.
        promotedThemesResponses = Utils.newPrt(activity, prt, null);
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the footer, matching the +1 in getItemCount. With 5
        // themes, position 5 is the footer and positions 0–4 are checked for the "ad" marker.
        return position == promotedThemesResponses.size() ? VIEW_TYPE_FOOTER : (promotedThemesResponses.get(position).preview_image.equals("ad") ? VIEW_TYPE_AD : VIEW_TYPE_CELL);
    }

}
