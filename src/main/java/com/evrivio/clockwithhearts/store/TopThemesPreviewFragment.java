/*
 * Shows a theme's screenshots as a swipeable card deck, with a button that opens the store page
 * for the theme's package. The screenshot setter must run before onCreateView, which builds
 * SwipeDeckAdapter over the fragment's own fullRes list. The adapter shares that list and the
 * imageView field with the fragment, so each new card loads its picture into that field. Every
 * card returned also appends its screenshot to the list.
 */
package com.evrivio.clockwithhearts.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.AnalyticsUtil;
import com.evrivio.clockwithhearts.util.Utils;
import com.daprlabs.cardstack.SwipeDeck;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TopThemesPreviewFragment extends Fragment{

    private List<String> fullRes = new ArrayList<>();
    private String pkg;
    private int experiment_variant_id;
    private ImageView imageView;

    public void setFullResImages(List<String> fullResImages) {
        // Appends rather than replaces, so calling it twice leaves both sets of screenshots in the
        // deck.
        for (String res : fullResImages) {
            fullRes.add(res);
        }
    }

    public void setPackageForTheme(String pkg) {
        this.pkg = pkg;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.top_themes_card_deck_layout, container, false);
        SwipeDeck cardStack = parent.findViewById(R.id.swipe_deck);
        SwipeDeckAdapter adapter = new SwipeDeckAdapter(fullRes, getActivity());
        cardStack.setAdapter(adapter);
        Button mDownloadTheme = parent.findViewById(R.id.download_theme_btn);
        mDownloadTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads pkg when tapped, so setPackageForTheme only needs to run before the first
                // tap.
                Utils.openStore(pkg, getActivity());
            }
        });
        return parent;
    }

    public void customOnPause() {

    }

    public void customOnResume() {
        if (isVisible()) {
            Log.v("screen_log", "Top_Themes_Preview_Screen");
            AnalyticsUtil.getInstance().sendScreen("Top_Themes_Preview_Screen");
        }
    }


    /**
     * An inner, non-static class, so getView can reach the fragment's activity, its fullRes list
     * and its imageView field.
     */
    public class SwipeDeckAdapter extends BaseAdapter {

        private List<String> data;
        private Context context;

        public SwipeDeckAdapter(List<String> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            // data is the same list object as fullRes, so this count grows by one with every
            // getView call.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // New cards at positions 4, 8, 12 and so on trigger an interstitial; position 0 is
                // excluded because 0 % 4 is also 0.
                if (position != 0) {
                    if (position % 4 == 0)
                        ((MainActivity) getActivity()).displayInterstitial("click_item_theme_store");
                }
                v = inflater.inflate(R.layout.top_themes_card_deck, parent, false);
                imageView = v.findViewById(R.id.iv_top_themes);
                // loadImage writes into the imageView field, so the field must be assigned from
                // the new card just before this call.
                loadImage(fullRes.get(position));
            }
            // Re-append the shown card so the deck keeps cycling
            fullRes.add(fullRes.get(position));
            return v;
        }

        public void loadImage(String pathImage) {
            // Clearing first leaves the card blank, not showing an earlier image, until Picasso
            // delivers the new one.
            imageView.setImageBitmap(null);
            Picasso.with(context)
                    .load(pathImage)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }

    }

}
