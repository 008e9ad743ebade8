/*
 * Feeds the list of items held in a HyperpushItem into a RecyclerView, one row per entry. Each row
 * inflates the theme_item layout into a ThemeHolder tied to the hosting activity, and binding
 * hands that row's item to ThemeHolder.loadTheme.
 */
package com.evrivio.clockwithhearts.themes;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.hyperpush.HyperpushItem;

/**
 * RecyclerView adapter used to populate the Images in the themes RecyclerView
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private Activity themesActivity;

    HyperpushItem data;

    public RecyclerAdapter(Activity activity, HyperpushItem item) {
        mContext = activity.getApplicationContext();
        themesActivity = activity;
        data = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, parent, false);
        return new ThemeHolder(v, themesActivity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ThemeHolder) {
            ThemeHolder themeHolder = (ThemeHolder) holder;
            themeHolder.loadTheme(data.items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty, so no row is created and onBindViewHolder never reads
        // the list.
        return data.items == null ? 0 : data.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type; onCreateViewHolder ignores the type and
        // inflates the same layout for all of them.
        return position;
    }
}
