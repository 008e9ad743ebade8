/*
 * Feeds a RecyclerView with wallpaper thumbnails interleaved with native ad cells. At construction
 * it fills wallpaperResponseList from the activity's server response or, if that is null, the copy
 * in shared preferences. When ads are already loaded it then inserts a sentinel entry whose tmbUrl
 * is "ad". getItemViewType turns that sentinel into view type 77777, onCreateViewHolder inflates
 * an ad or an image cell to match, and onBindViewHolder fills ad cells from adsManager and image
 * cells from the list entry at the same position.
 */
package com.evrivio.clockwithhearts.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.api.response.WallpaperResponse;
import com.evrivio.clockwithhearts.util.Utils;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WallpaperResponse> wallpaperResponseList = new ArrayList<>();

    /**
     * Any entry whose tmbUrl equals this marker is rendered as an ad cell.
     */
    private String AD = "ad";
    private NativeAdsManager adsManager;

    private Activity activity;

    /**
     * One shared instance fills every ad slot, since ad cells take their content from adsManager
     * rather than from the list entry.
     */
    private WallpaperResponse adWallpaperResponse;

    private Context mContext;

    public RecyclerAdapter(Activity activity, NativeAdsManager adsManager) {

        this.mContext = activity.getApplicationContext();

        this.activity = activity;

        this.adsManager = adsManager;

        adWallpaperResponse = new WallpaperResponse();
        adWallpaperResponse.tmbUrl = AD;

        populateWallpaperList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // 77777 marks a native ad cell, 0 a wallpaper image cell
        if(viewType == 77777) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.facebook_ad_layout_wallpapers, parent, false);
            // Image cells receive the activity itself because their tap handler casts it to
            // MainActivity, while ad cells only need a context.
            holder = new NativeAdHolder(view, mContext);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_image_layout, parent, false);
            holder = new ImageHolder(view, activity);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof NativeAdHolder) {
            NativeAdHolder holder = (NativeAdHolder) viewHolder;
            // Each bind takes the manager's next ad, so a cell scrolled back into view may show a
            // different ad.
            holder.loadNativeAd(adsManager.nextNativeAd());
        }

        if(viewHolder instanceof ImageHolder) {

            ImageHolder holder = (ImageHolder) viewHolder;
            // Positions index the merged list, so ad entries occupy positions and wallpapers after
            // them are shifted.
            holder.loadImage(wallpaperResponseList.get(position).tmbUrl);
            holder.setFullResURL(wallpaperResponseList.get(position).imgUrl);
        }
    }

    @Override
    public int getItemCount() {
        return wallpaperResponseList == null ? 0 : wallpaperResponseList.size();
    }


    @Override
    public int getItemViewType(int position) {

        return wallpaperResponseList.get(position).tmbUrl.equals(AD) ?
                77777 : 0;
    }


    private void populateWallpaperList() {
        ServerResponse resp;
        // The activity must be a MainActivity, and the saved copy is read only when the live
        // response is null.
        if (((MainActivity)activity).getServerResponse() != null) {
            resp = ((MainActivity) activity).getServerResponse();
        } else {
            resp = Utils.readServerResponseFromSharedPref(mContext);
        }

        if (resp != null) {
            if (resp.wallpapers != null) {
                for (WallpaperResponse wp: resp.wallpapers) {
                    wallpaperResponseList.add(wp);
                }

                // Ads are inserted only if the manager has already finished loading when the
                // adapter is built.
                if (adsManager != null && adsManager.isLoaded()) {
                    //add into every 9th cell an ad, this only needs to be done once
                    for (int i = 8; i < resp.wallpapers.size(); i += 9) {
                        wallpaperResponseList.add(i, adWallpaperResponse);
                    }
                }
            }
        }
    }

}
