/*
 * Shows the top-themes screen: a vertical list of promoted themes and ads, plus an activation
 * banner. loadResources must hand over the theme list and ad manager before the view is created,
 * because onCreateView builds the adapter from those fields. If the theme is already applied,
 * onViewCreated shows the activated state at once. Otherwise it shows a loading banner, waits a
 * server-set delay and switches to the activated state. If the server response enables it, a
 * balloon dialog then covers the screen for three seconds before an interstitial.
 */
package com.evrivio.clockwithhearts.store;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.api.response.PromotedThemesResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.util.AnalyticsUtil;
import com.evrivio.clockwithhearts.util.ApplyUtils;
import com.evrivio.clockwithhearts.util.Global;
import com.evrivio.clockwithhearts.views.BalloonCoverDialog;
import com.facebook.ads.NativeAdsManager;

import java.util.List;

public class TopThemesFragment extends Fragment {

    RecyclerView recyclerView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    ImageView successImageView;
    TextView activateText;
    RelativeLayout activatingLayout;
    TextView activatedText;
    NativeAdsManager nativeAdsManager;
    ThemesRecyclerAdapter recyclerThemesAdapter;
    LinearLayoutManager mLinearLayoutManager;
    BalloonCoverDialog balloonCoverDialog;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by loadResources and read only when the adapter is built, so a later call does not
     * change the list already shown.
     */
    List<PromotedThemesResponse> prt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.top_themes_fragment, container, false);
        initRecyclerView(parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activatingLayout = view.findViewById(R.id.activating_rl);
        activateText = view.findViewById(R.id.tv_activate);
        activatedText = view.findViewById(R.id.tv_activated);
        successImageView = view.findViewById(R.id.iv_success);
        avLoadingIndicatorView = view.findViewById(R.id.avloadingIndicatorView);
        // Both branches end in the same four visibility states; the else path reaches them through
        // the delayed showApplied.
        if (ApplyUtils.isThemeActivated(getActivity())) {
            avLoadingIndicatorView.setVisibility(View.INVISIBLE);
            successImageView.setVisibility(View.VISIBLE);
            activateText.setVisibility(View.INVISIBLE);
            activatedText.setVisibility(View.VISIBLE);
        } else {
            addCustomLayout();
        }

    }

    /**
     * The server response comes from MainActivity, so nothing happens while the fragment is
     * detached; balloons show only when that response's balloons flag is set.
     */
    public void loadBalloons() {
        ServerResponse serverResponse = null;
        if (getActivity() != null)
            serverResponse = ((MainActivity) getActivity()).getServerResponse();
        if (serverResponse != null)
            if (serverResponse.balloons) {
                balloonCoverDialog = new BalloonCoverDialog(getActivity());
                balloonCoverDialog.show();
                // A Handler made without a Looper argument binds to the calling thread's looper,
                // so the runnable runs on the same thread that showed the dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The app may have been left meanwhile: the fragment is gone with its
                        // activity, and so are the balloons.
                        if (getActivity() == null)
                            return;
                        balloonCoverDialog.dismiss();
                        ((MainActivity) getActivity()).displayInterstitial("open");
                    }
                }, 3000);
            }
    }

    public void addCustomLayout() {
        // The server value is in seconds: a loadingTopThemes of 4 gives 4000 ms, and 0 falls back
        // to a 2000 ms wait.
        long loadingTime = Global.getServerResponse().loadingTopThemes * 1000;
        activatingLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showApplied();
            }
        }, loadingTime == 0 ? 2000 : loadingTime);
        // Runs right after posting, so the applied state is reported at once, not when the banner
        // switches, and it is reported even if the fragment is gone when the delay ends.
        ApplyUtils.notifyIsApplied(getActivity());
    }

    private void showApplied() {
        // The delayed call can land after the user has left this screen; the check keeps the view
        // updates and balloons from running then.
        if (getActivity() != null && isVisible()) {
            avLoadingIndicatorView.setVisibility(View.INVISIBLE);
            successImageView.setVisibility(View.VISIBLE);
            activateText.setVisibility(View.INVISIBLE);
            activatedText.setVisibility(View.VISIBLE);
            loadBalloons();
        }
    }

    private void initRecyclerView(View parent) {
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = parent.findViewById(R.id.recyclerViewThemes);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Uses the prt and nativeAdsManager that loadResources stored; if it has not been called
        // yet, both are still null here.
        recyclerThemesAdapter = new ThemesRecyclerAdapter((MainActivity) getActivity(), nativeAdsManager, prt);
        recyclerView.setAdapter(recyclerThemesAdapter);
    }


    void onItemsLoadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void customOnPause() {

    }

    public void customOnResume() {
        // isVisible keeps a hidden or detached fragment from logging a screen view.
        if (isVisible()) {
            Log.v("screen_log", "Top_Themes_List_Screen");
            AnalyticsUtil.getInstance().sendScreen("Top_Themes_List_Screen");
        }
    }

    public void loadResources(List<PromotedThemesResponse> prt, NativeAdsManager nativeAdsManager) {
        this.prt = prt;
        this.nativeAdsManager = nativeAdsManager;
    }

}
