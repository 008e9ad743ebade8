/*
 * Wires the theme page's buttons on top of the promoted-themes carousel that BaseApplyThemePage
 * sets up, and routes their clicks. The dynamic button takes its label from the ButtonResponse
 * stored in Global and gets a right-to-left shimmer. A static field keeps the latest view's
 * dynamic button so that updateDynamicButton can relabel it from outside. The dynamic and
 * more-themes clicks first ask MainActivity to show an interstitial under a placement name. They
 * open their target here only when the device is offline or when the server response marks that
 * placement's interstitial as disabled.
 */
package com.evrivio.clockwithhearts.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.api.response.ButtonResponse;
import com.evrivio.clockwithhearts.api.response.InterstitialToogleResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.util.BaseConstants;
import com.evrivio.clockwithhearts.util.Global;
import com.evrivio.clockwithhearts.util.Utils;
import com.google.android.gms.plus.PlusOneButton;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerButton;

public class ApplyThemePage extends BaseApplyThemePage {
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    PlusOneButton plusOneButton;

    /**
     * Static, so every instance shares it and the most recently created view's button wins;
     * updateDynamicButton writes to whatever it holds.
     */
    public static ShimmerButton dynamicButton;

    Button applyThemeBtn, wallpaperBtn;

    Button moreThemes;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        applyThemeBtn = v.findViewById(R.id.set_active_theme_btn);
        applyThemeBtn.setOnClickListener(this);

        dynamicButton = v.findViewById(R.id.rate_us_btn);
        dynamicButton.setOnClickListener(this);
        // When no button is stored, the label from the layout stays as it is.
        if (Global.getDynamicButton(getActivity()) != null) {
            ButtonResponse button = Global.getDynamicButton(getActivity());
            dynamicButton.setText(button.label);
        }

        // The sweep runs right to left, lasts 2500 ms and starts after a 300 ms delay.
        Shimmer shimmer = new Shimmer();
        shimmer
                .setDirection(Shimmer.ANIMATION_DIRECTION_RTL)
                .setDuration(2500)
                .setStartDelay(300);
        shimmer.start(dynamicButton);

        moreThemes = v.findViewById(R.id.more_themes_btn);
        moreThemes.setOnClickListener(this);

        wallpaperBtn = v.findViewById(R.id.wallpapers_btn);
        wallpaperBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // Applies this running app's own package, so the parent BaseMainFragment always
                // applies this app's theme.
                case R.id.set_active_theme_btn:
                    ((BaseMainFragment) getParentFragment()).applyTheme(getActivity().getPackageName());
                    break;

                // The same view serves two roles: it promotes the stored dynamic button when one
                // exists, and otherwise it acts as a rate-us button.
                case R.id.rate_us_btn:
                    if(Global.getDynamicButton(getActivity()) != null) {
                        ((MainActivity)getActivity()).displayInterstitial("btn_dynamic");

                        // With no connection, a button that has screenshots is previewed in
                        // TOP_THEMES_PREVIEW_FRAGMENT, and any other button goes straight to
                        // Google Play. The break skips the online loop below.
                        if(!Utils.haveNetworkConnection(getActivity())){
                            ButtonResponse button = Global.getDynamicButton(getActivity());
                            if(button != null && button.url != null && button.screenshots != null && button.screenshots.size() > 0) {
                                ((MainActivity) getActivity()).swapToFragment(BaseConstants.fragmentType.TOP_THEMES_PREVIEW_FRAGMENT, button.id, button.screenshots, -1, -1);
                                // Set right after the swap, marking the carousel as the launcher
                                // of that preview.
                                MainActivity.isCarouselFragmentLauncher = true;
                            } else {
                                Utils.openGooglePlay(getActivity(), button.url);
                            }
                            break;
                        }

                        ServerResponse serverResponse = ((MainActivity) getActivity()).getServerResponse();

                        // Online, the Play link opens here only when a "btn_dynamic" entry exists
                        // and is disabled. A missing or enabled entry means this method opens
                        // nothing. Each matching disabled entry opens the link once.
                        for(InterstitialToogleResponse interstitialToogleResponse : serverResponse.advertising.interstitialsOn) {
                            if(interstitialToogleResponse.name.equals("btn_dynamic") && !interstitialToogleResponse.enabled) {
                                ButtonResponse button = Global.getDynamicButton(getActivity());

                                if(button != null && button.url != null) {
                                    Utils.openGooglePlay(getActivity(), button.url);
                                }

                            }
                        }

                    } else {
                        ((MainActivity)getActivity()).displayInterstitial("btn_rate");

                        // The "btn_rate" placement is requested before the rate-us flow starts.
                        Utils.rateUs(getActivity());
                    }
                    break;

                case R.id.more_themes_btn:
                    ((MainActivity)getActivity()).displayInterstitial("btn_moreth");
                    // With no connection, moreApps opens immediately.
                    if(!Utils.haveNetworkConnection(getActivity())) {
                        Utils.moreApps(getActivity());
                        break;
                    }
                    ServerResponse serverResponse = ((MainActivity) getActivity()).getServerResponse();

                    // This follows the same rule as the dynamic button, but for the "btn_moreth"
                    // placement.
                    for(InterstitialToogleResponse interstitialToogleResponse : serverResponse.advertising.interstitialsOn) {
                        if(interstitialToogleResponse.name.equals("btn_moreth") && !interstitialToogleResponse.enabled) {
                            Utils.moreApps(getActivity());
                        }
                    }
                    break;
                // Wallpapers are opened without requesting any interstitial.
                case R.id.wallpapers_btn:
                    ((MainActivity)getActivity()).swapToFragment(BaseConstants.fragmentType.WALLPAPER_LIST_FRAGMENT);
                    break;
            }
        }
    }

    /**
     * Does nothing until a button is stored in Global and some view has set dynamicButton.
     */
    public static void updateDynamicButton(Activity activity) {
        if(Global.getDynamicButton(activity) != null) {
            ButtonResponse button = Global.getDynamicButton(activity);
            if(dynamicButton != null) {
                assert button != null;
                dynamicButton.setText(button.label);
            }
        }
    }
}
