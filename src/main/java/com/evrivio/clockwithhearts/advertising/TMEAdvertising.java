/*
 * Keeps a list of interstitial ads from several providers and chooses which one to show. Each add
 * method builds a wrapper, stores it and starts its load at once. showInterstitial picks the ready
 * wrapper whose provider has the lowest current priority in the data from setAdvertisingData.
 * After each show, that priority rises by its change step so other providers come forward. One
 * shared callback object forwards wrapper events to the current TMEAdvertisingCallback, which
 * onPause clears and onResume restores along with the activity.
 */
package com.evrivio.clockwithhearts.advertising;

import android.app.Activity;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.advertising.admob.TMEInterstitialAdmob;
import com.evrivio.clockwithhearts.advertising.facebook.TMECustomInterstitialFacebook;
import com.evrivio.clockwithhearts.advertising.facebook.TMEInterstitialFacebook;
import com.evrivio.clockwithhearts.advertising.supersonic.TMEInterstitialSupersonic;
import com.evrivio.clockwithhearts.api.response.AdvertisingResponse;
import com.evrivio.clockwithhearts.api.response.ProviderResponse;

import java.util.ArrayList;

public class TMEAdvertising
{
  private TMEAdvertisingCallback        mTMEAC;
  private ArrayList<TMEInterstitial>  mTMEInterstitials;
  private Activity            mAct;
  /**
   * When true, each action string can trigger at most one show for the life of this object; shown
   * actions are recorded in displayed.
   */
  private boolean             onlyOneInterstitialPerAction = false;
  private ArrayList<String> displayed;
  private AdvertisingResponse mAdvertisingData;

  public TMEAdvertising(TMEAdvertisingCallback tmeac, Activity act)
  {
    mAct = act;
    mTMEAC = tmeac;
    mTMEInterstitials = new ArrayList<>();
    displayed = new ArrayList<>();
  }

  /**
   * @param onlyOneInterstitialPerAction the onlyOneInterstitialPerAction to set
   */
  public void setOnlyOneInterstitialPerAction(boolean onlyOneInterstitialPerAction)
  {
    this.onlyOneInterstitialPerAction = onlyOneInterstitialPerAction;
  }

  public void addInterstitialFacebook(String fbPlacement)
  {
    // The literal text "null" is rejected the same way as a null reference.
    if (fbPlacement != null && !fbPlacement.equals("null"))
    {
      // When the static MainActivity.withFacebook is false, nothing is added.
      if(MainActivity.withFacebook)
      {
        TMEInterstitial inter = new TMEInterstitialFacebook(10, mTMEInterstitialCallbacks, mAct, fbPlacement);
        mTMEInterstitials.add(inter);
        inter.load();
      }
    }
  }
  
  public void addCustomInterstitialFacebook(String fbPlacement)
  {
    // Defaults: preload images, show the media view, allow at most 5 ads.
    addCustomInterstitialFacebook(fbPlacement, true, true, 5);
  }
  
  public void addCustomInterstitialFacebook(String fbPlacement, boolean preloadImages, boolean showMediaView, int maxAdCount)
  {
    if (fbPlacement != null && !fbPlacement.equals("null"))
    {
      if(MainActivity.withFacebook)
      {
        TMEInterstitial inter = new TMECustomInterstitialFacebook(10, mTMEInterstitialCallbacks, mAct, fbPlacement, preloadImages, showMediaView, maxAdCount);
        mTMEInterstitials.add(inter);
        inter.load();
      }
    }
  }

  /**
   * Add an admob interstitial ad. An interstitial ad must be added to the list even if accures an error during the creation to allow the retries.
   * 
   * @param id
   */
  public void addInterstitialAdmob(String id)
  {
    if (id != null && !id.equals("null"))
    {
      TMEInterstitial inter = new TMEInterstitialAdmob(10, mTMEInterstitialCallbacks, mAct, id);
      mTMEInterstitials.add(inter);
      inter.load();
    }
  }

  /**
   * Add a supersonic interstitial ad. An interstitial ad must be added to the list even if accures an error during the creation to allow the retries.
   * 
   */
  public void addInterstitialSupersonic(String appKey, String userId)
  {
    if (appKey != null && !appKey.equals("null"))
    {
      // Only the text before the first slash is passed as the key; for example "abc/xyz" gives
      // "abc", and a string with no slash is used whole.
      String[] separated = appKey.split("/");
      TMEInterstitial inter = new TMEInterstitialSupersonic(20, mTMEInterstitialCallbacks, mAct, separated[0], userId);
      mTMEInterstitials.add(inter);
      inter.load();
    }
  }

  public void showInterstitial(String action)
  {
    // Null when nothing is ready or no ready wrapper has a server priority; in that case nothing
    // is shown.
    TMEInterstitial inter = decideWhichInterstitialToShow();
    if (inter != null)
    {
      showThisInterstitial(inter, action);
    }
  }

  private TMEInterstitial decideWhichInterstitialToShow()
  {
    TMEInterstitial out = null;
    // Strict less-than keeps the earlier list entry on ties; for example, ready admob at 3 and
    // ready facebook at 1 picks facebook.
    int minP = Integer.MAX_VALUE;
    for (TMEInterstitial inter : mTMEInterstitials)
    {
      if (inter.isReady()) {
        // Without setAdvertisingData, or with a provider the server does not list, there is no
        // priority, and the interstitial is not chosen.
        ProviderResponse pr = getProviderRespWithName(inter.getName());
        if (pr != null && pr.priority.current < minP) {
          minP = pr.priority.current;
          out = inter;
        }
      }
    }

    return out;
  }

  public void showInterstitial(String provider, String action)
  {
    // A named provider is tried first. If it has no ready wrapper, control falls back to the
    // priority-based choice below.
    if(!provider.equals(AdvertisingConsts.ADS_ANY_NAME))
    {
      for(TMEInterstitial inter : mTMEInterstitials)
      {
        if(inter.getName().equals(provider))
        {
          if (inter.isReady())
          {
            showThisInterstitial(inter, action);
            return;
          }
          else
          {
            // Only invalid wrappers are reloaded here; one that is still loading is left alone.
            if (inter.isInvalid())
              inter.load();
          }
        }
      }
    }
    showInterstitial(action);
  }

  private void showThisInterstitial(TMEInterstitial inter, String action)
  {
    // The action is recorded before show runs, so it counts as displayed even if the provider
    // shows nothing.
    if (onlyOneInterstitialPerAction)
    {
      if (displayed.contains(action))
      {
        return;
      } else
        displayed.add(action);
    }
    inter.show(action);
    // Raising the priority number pushes this provider back; for example, start 1 with change 2
    // becomes 3, so a provider at 2 wins next time.
    changePriorityFor(inter.getName());
  }

  private void changePriorityFor(String name)
  {
    ProviderResponse pr = getProviderRespWithName(name);
    if (pr != null)
    {
      logPriorities();
      pr.priority.current += pr.priority.change;
      logPriorities();
    }
  }

  private ProviderResponse getProviderRespWithName(String name)
  {
    if (mAdvertisingData != null && mAdvertisingData.providers != null)
    {
      for (ProviderResponse pr : mAdvertisingData.providers)
      {
        // Exact, case-sensitive match against the name returned by the wrapper's getName.
        if (pr.name.equals(name))
        {
          return pr;
        }
      }
    }
    return null;
  }

  private void logPriorities()
  {

  }

  public void onResume(TMEAdvertisingCallback tmeac, Activity act)
  {
    mAct = act;
    mTMEAC = tmeac;
    // Every wrapper gets the new callbacks and activity before any restore replays a paused event,
    // because those replays call the callbacks.
    for (TMEInterstitial inter : mTMEInterstitials)
      inter.resume(mTMEInterstitialCallbacks, mAct);
    for (TMEInterstitial inter : mTMEInterstitials)
      inter.restore();
  }

  public void onPause()
  {
    for (TMEInterstitial inter : mTMEInterstitials)
      inter.pause();
    // Drops the paused activity and its callback so they are not referenced until onResume.
    mTMEAC = null;
    mAct = null;
  }

  public void onDestroy()
  {
    for (TMEInterstitial inter : mTMEInterstitials)
      inter.destroy();
    // After clearing, noneShown and allFailed both return true, and the ready and loaded queries
    // return false.
    mTMEInterstitials.clear();
  }

  // Returns true if none of the interstitials are shown.
  public boolean noneShown()
  {
    for (TMEInterstitial inter : mTMEInterstitials)
      if (inter.isShown())
        return false;
    return true;
  }

  // Returns true if one of the interstitials is ready.
  public boolean oneReady()
  {

    // Invalid wrappers met before the first ready one are reloaded as a side effect; scanning
    // stops at the first ready wrapper.
    for (TMEInterstitial inter : mTMEInterstitials)
    {
      if (inter.isReady())
        return true;
      else if (inter.isInvalid())
        inter.load();
    }
    return false;
  }

  // Return true if all interstitials fails.
  public boolean allFailed()
  {
    // An empty list also returns true.
    for (TMEInterstitial inter : mTMEInterstitials)
      if (!inter.isInvalid())
        return false;
    return true;
  }

  // Returns true if one of the interstitials is loaded.
  public boolean oneInterstitialLoaded()
  {
    for (TMEInterstitial inter : mTMEInterstitials)
      if (inter.isLoaded())
        return true;
    return false;
  }

  // Returns true if one of provider interstitials have not failed on loading.
  public boolean hasProvider(String provider)
  {
    for(TMEInterstitial inter: mTMEInterstitials)
    {
      if(inter.getName().equals(provider))
      {
        // A wrapper that has retried since it was last ready counts as unavailable, even if it is
        // not invalid.
        if(!inter.isInvalid() && inter.retries == 0)
          return true;
      }
    }
    return false;
  }

  public boolean isProviderReady(String provider)
  {
    // For ADS_ANY_NAME this delegates to oneReady, which may also start reloads.
    if(!provider.equals(AdvertisingConsts.ADS_ANY_NAME))
    {
      for(TMEInterstitial inter: mTMEInterstitials)
        if(inter.getName().equals(provider))
          if(inter.isReady())
            return true;
      return false;
    }
    else
      return oneReady();
  }

  public boolean isProviderInterstitialLoaded(String provider)
  {
    if(!provider.equals(AdvertisingConsts.ADS_ANY_NAME))
    {
      for(TMEInterstitial inter: mTMEInterstitials)
        if(inter.getName().equals(provider))
          if(inter.isLoaded())
            return true;
      return false;
    }
    else
      return oneInterstitialLoaded();
  }

  /**
   * Handle interstitial events.
   */
  private TMEInterstitialCallbacks mTMEInterstitialCallbacks = new TMEInterstitialCallbacks()
  {
    @Override
    public void onReady(String interstitialName)
    {
      mTMEAC.oneReady(interstitialName);
    }

    @Override
    public void onShow(String providerName, String action)
    {
      mTMEAC.onShow(providerName, action);
    }

    @Override
    public void onFailed(String providerName, String state)
    {
      mTMEAC.oneFailed(providerName);
    }

    @Override
    public void onClosed(String providerName, String action)
    {
      mTMEAC.oneClosed(action);
    }
  };

  /**
   * @return the number of interstitials
   */
  public int getInterstitialsCount()
  {
    return mTMEInterstitials.size();
  }

  public void setAdvertisingData(AdvertisingResponse advRes) {
    mAdvertisingData = advRes;
    // Every provider's current priority is reset to its start, which discards changes made by
    // earlier shows; advRes.providers must not be null here.
    for (ProviderResponse pr : advRes.providers) {
      pr.priority.current = pr.priority.start;
    }
  }
}
