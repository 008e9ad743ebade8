/*
 * Fragment whose view is a three-column grid RecyclerView, filled by this package's
 * RecyclerAdapter with the hosting activity's native ads manager. The host must be a MainActivity,
 * or the cast fails with a ClassCastException.
 */
package com.evrivio.clockwithhearts.wallpapers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrivio.clockwithhearts.MainActivity;

/**
 * Grid of the wallpapers of the settings, with native ad cells once the ads have loaded.
 */
public class WallpaperListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new RecyclerAdapter(getActivity(), ((MainActivity) getActivity()).getNativeAdsManager()));
        return recyclerView;
    }
}
