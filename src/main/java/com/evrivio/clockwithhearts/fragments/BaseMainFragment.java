/*
 * Adds ApplyThemePage as its only child on creation. applyTheme later replaces that child with a
 * TopThemesFragment built from the promoted themes and whatever native ads have loaded.
 */
package com.evrivio.clockwithhearts.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.store.TopThemesFragment;
import com.evrivio.clockwithhearts.util.ApplyUtils;
import com.evrivio.clockwithhearts.views.Dialogs;

/**
 * Holds the apply-theme page, which the activating top themes screen replaces.
 */
public class BaseMainFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildFragmentManager().beginTransaction().add(R.id.base_main_container, new ApplyThemePage()).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_main_fragment, container, false);
    }

    /**
     * Without settings, only the no-internet dialog shows; without the required app, only its
     * download popup.
     */
    public void applyTheme(String pkg) {
        MainActivity activity = (MainActivity) getActivity();
        // The settings must be in, because the promoted list below comes from them.
        if (activity.getServerResponse() == null) {
            Dialogs.showNoInternetConnectionDialog(activity);
            return;
        }
        if (!ApplyUtils.checkIfRequiredApp(getActivity(), null, true, null))
            return;
        TopThemesFragment topThemesFragment = new TopThemesFragment();
        // getNativeAdsManager returns null until ads have loaded, so an early apply builds the
        // list without ad pages.
        topThemesFragment.loadResources(activity.getServerResponse().promoted, activity.getNativeAdsManager());
        // commitNow applies the replace at once, so customOnResume runs on a fragment that is
        // already attached. No back-stack entry is added, so Back does not bring the apply page
        // back.
        getChildFragmentManager().beginTransaction().replace(R.id.base_main_container, topThemesFragment).commitNow();
        // No back-stack change happens, so the activity's listener does not resume this screen and
        // it is resumed here.
        topThemesFragment.customOnResume();
    }

    public boolean isApplyThemePage() {
        // False while a preview hides this fragment and after applyTheme has swapped the page out.
        return !isHidden() && getChildFragmentManager().findFragmentById(R.id.base_main_container) instanceof ApplyThemePage;
    }
}
