/*
 * Robolectric tests of interstitial choice and lifecycle, run against a test backend started in
 * setUp. Helpers from MainScreenTest start the main activity, run the main looper and wait for
 * conditions. priorities reads each provider's current priority from the held settings, in listed
 * order. The tests cover priority-based choice, one show per action, providers missing from cached
 * settings on the themes screen, and replay of events that happen while paused. They also cover
 * the reload-once rule after failed loads. The recorder logs provider callbacks as strings so
 * their counts can be asserted.
 */
package com.evrivio.clockwithhearts;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evrivio.clockwithhearts.advertising.TMEAdvertising;
import com.evrivio.clockwithhearts.advertising.TMEInterstitialCallbacks;
import com.evrivio.clockwithhearts.advertising.admob.TMEInterstitialAdmob;
import com.evrivio.clockwithhearts.advertising.facebook.TMEInterstitialFacebook;
import com.evrivio.clockwithhearts.advertising.supersonic.TMEInterstitialSupersonic;
import com.evrivio.clockwithhearts.api.response.HyperpushResponse;
import com.evrivio.clockwithhearts.api.response.ProviderResponse;
import com.evrivio.clockwithhearts.themes.ThemesActivity;
import com.evrivio.clockwithhearts.util.Global;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.InterstitialListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.evrivio.clockwithhearts.MainScreenTest.ads;
import static com.evrivio.clockwithhearts.MainScreenTest.await;
import static com.evrivio.clockwithhearts.MainScreenTest.idle;
import static com.evrivio.clockwithhearts.MainScreenTest.settings;
import static com.evrivio.clockwithhearts.MainScreenTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty event
     * list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Records ready, show and failed events by provider name and closed events by action.
     * failedLoadRetriesOnceUntilASuccess counts these strings.
     */
    private final TMEInterstitialCallbacks recorder = new TMEInterstitialCallbacks() {
        public void onReady(String name) { events.add("ready " + name); }
        public void onShow(String name, String action) { events.add("show " + name); }
        public void onFailed(String name, String state) { events.add("failed " + name); }
        public void onClosed(String name, String action) { events.add("closed " + action); }
    };

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        TestBackend.start();
        // Clears any response left in the static Global by an earlier test, so the next activity
        // started does not reuse it.
        Global.setServerResponse(null);
        // A static flag, so it is set again before every test.
        MainActivity.withFacebook = true;
    }

    /** Interstitial selection: the ready provider with the lowest current priority shows and moves by its change; preferred first. */
    @Test
    public void displayInterstitialPicksLowestReadyOrPreferredProvider() throws Exception {
        // After the first open, the arrays trace which provider moved. The second open moves the
        // third from 3 to 4, and click_item_theme_store moves it again to 5. Next, with the second
        // and fourth tied at 4, the second moves to 6, and then the fourth moves to 5. The first
        // entry stays at 1 throughout.
        MainActivity a = startWithAdsReady(new Intent());
        show(a, "open");
        assertArrayEquals(new int[]{1, 4, 3, 4}, priorities(a));
        show(a, "open");
        assertArrayEquals(new int[]{1, 4, 4, 4}, priorities(a));
        show(a, "click_item_theme_store");
        assertArrayEquals(new int[]{1, 4, 5, 4}, priorities(a));
        show(a, "open");
        assertArrayEquals(new int[]{1, 6, 5, 4}, priorities(a));
        show(a, "open");
        assertArrayEquals(new int[]{1, 6, 5, 5}, priorities(a));
    }

    /** One per action: a repeated action shows nothing and carries on at once; with no provider ready it carries on too. */
    @Test
    public void repeatedActionOrNoReadyProviderCarriesOnAtOnce() throws Exception {
        TestBackend.answers.put("/api/theme/settings", new MockResponse().setBody(
                settings(j -> j.addProperty("onlyOneInterstitialPerAction", true))));
        final MainActivity a = startWithAdsReady(new Intent());
        // The first btn_moreth shows an interstitial, so the more-apps page is not started at once
        // but only after that interstitial is gone.
        a.displayInterstitial("btn_moreth");
        assertNull(shadowOf(a).peekNextStartedActivity());
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(a.getString(R.string.more_apps_url), shadowOf(a).getNextStartedActivity().getDataString());
        // These are the same priorities as after the first open in the test above, so the
        // btn_moreth show moved a provider like any other show.
        assertArrayEquals(new int[]{1, 4, 3, 4}, priorities(a));
        await(() -> ready(a));
        // A second btn_moreth shows nothing. The page opens without any waiting and the priorities
        // stay the same.
        a.displayInterstitial("btn_moreth");
        assertEquals(a.getString(R.string.more_apps_url), shadowOf(a).getNextStartedActivity().getDataString());
        assertArrayEquals(new int[]{1, 4, 3, 4}, priorities(a));
        show(a, "open");
        assertArrayEquals(new int[]{1, 4, 4, 4}, priorities(a));

        // The second activity gets settings listing only admob and is checked without waiting for
        // any ad, so the dynamic button's URL opens at once.
        TestBackend.answers.put("/api/theme/settings", new MockResponse().setBody(firstProviderOnly()));
        // Cleared again so that b takes the new settings instead of a's response.
        Global.setServerResponse(null);
        MainActivity b = start(new Intent());
        idle();
        b.displayInterstitial("btn_dynamic");
        assertEquals(b.getServerResponse().buttons.get(0).url, shadowOf(b).getNextStartedActivity().getDataString());
    }

    /** A ready provider that the kept settings don't list has no priority, so the themes screen doesn't show it. */
    @Test
    public void unlistedProviderIsNotChosen() throws Exception {
        // ThemesActivity reads its settings from this cached key through
        // Utils.readServerResponseFromSharedPref, not from the backend.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("settings_json", firstProviderOnly()).commit();
        // Read relative to the working directory from the test backend's data, and item 1 of its
        // list is the one launched.
        HyperpushResponse hyperpush = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/backend/data/hyperpush.json")), "UTF-8"), HyperpushResponse.class);
        ThemesActivity t = Robolectric.buildActivity(ThemesActivity.class,
                new Intent().putExtra(ThemesActivity.EXTRA_ITEM, new Gson().toJson(hyperpush.list.get(1)))).setup().get();
        final TMEAdvertising ads = ReflectionHelpers.getField(t, "tmeAdvertising");
        // ThemesActivity registers facebook from the item, yet the cached settings list only
        // admob, so facebook is ready but has no priority.
        await(() -> ads.isProviderReady("facebook"));
        t.displayInterstitial("hyperpush_click_theme");
        // Nothing is shown even though facebook is loaded.
        assertTrue(ads.noneShown());
    }

    /** Pause/resume: an interstitial that closes or loads while paused reports it only after resume (TMEInterstitial.restore). */
    @Test
    public void eventsWhilePausedAreReplayedOnResume() throws Exception {
        // Built without the start helper, so the test steps the controller through pause and
        // resume itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity a = controller.get();
        await(() -> a.getServerResponse() != null && ready(a));
        // The interstitial shown here closes while paused, so its close and the more-apps page
        // that follows are held back.
        a.displayInterstitial("btn_moreth");
        controller.pause();
        idle();
        assertNull(shadowOf(a).peekNextStartedActivity());
        // Resume replays the held close, so the page is started without any further idling.
        controller.resume();
        assertEquals(a.getString(R.string.more_apps_url), shadowOf(a).getNextStartedActivity().getDataString());
        // After that show a provider reloads, and a facebook load that finishes while paused is
        // reported ready only after resume.
        controller.pause();
        idle();
        assertFalse(ads(a).isProviderReady("facebook"));
        controller.resume();
        assertTrue(ads(a).isProviderReady("facebook"));
    }

    /** Retry on failure: one reload per run of failures, reset by a success; facebook reloads on 2001 only; a paused failure is replayed. */
    @Test
    public void failedLoadRetriesOnceUntilASuccess() throws Exception {
        Activity act = Robolectric.setupActivity(Activity.class);
        // Each provider is built directly with the recorder as its callbacks, and resume attaches
        // callbacks and activity before load.
        TMEInterstitialSupersonic supersonic = new TMEInterstitialSupersonic(20, recorder, act, "key", "user");
        supersonic.resume(recorder, act);
        supersonic.load();
        idle();
        // The SDK listener is taken by reflection so failures can be injected without a network.
        InterstitialListener sl = ReflectionHelpers.getField(supersonic, "mInterstitialListener");
        // The first failure schedules the single reload. The second comes before any success, so
        // no further reload happens and the provider is invalid.
        sl.onInterstitialLoadFailed(new SupersonicError(509, "no fill"));
        sl.onInterstitialLoadFailed(new SupersonicError(509, "no fill"));
        assertTrue(supersonic.isInvalid());
        // Idling lets the scheduled reload succeed, which resets the rule, so the third failure
        // reloads again. That gives three readies and three failures in all.
        idle();
        sl.onInterstitialLoadFailed(new SupersonicError(509, "no fill"));
        idle();
        assertEquals(3, Collections.frequency(events, "ready supersonic"));
        assertEquals(3, Collections.frequency(events, "failed supersonic"));

        TMEInterstitialFacebook facebook = new TMEInterstitialFacebook(10, recorder, act, "placement");
        facebook.resume(recorder, act);
        facebook.load();
        idle();
        InterstitialAdListener fl = ReflectionHelpers.getField(facebook, "facebookListener");
        // Error 1001 is not 2001, so no reload follows: the provider is invalid and the ready
        // count stays at one.
        fl.onError(null, new AdError(1001, "no fill"));
        idle();
        assertTrue(facebook.isInvalid());
        assertEquals(1, Collections.frequency(events, "ready facebook"));
        // Error 2001 reloads once, and that reload's success is the second ready.
        fl.onError(null, new AdError(2001, "internal"));
        idle();
        assertEquals(2, Collections.frequency(events, "ready facebook"));

        // A failure while paused is held: the failed count stays at two until resume and restore
        // replay it.
        facebook.pause();
        fl.onError(null, new AdError(2001, "internal"));
        assertEquals(2, Collections.frequency(events, "failed facebook"));
        facebook.resume(recorder, act);
        facebook.restore();
        assertEquals(3, Collections.frequency(events, "failed facebook"));
        // Idling lets the reload from the replayed 2001 finish, so the provider ends both ready
        // and loaded.
        idle();
        assertTrue(facebook.isReady() && facebook.isLoaded());

        TMEInterstitialAdmob admob = new TMEInterstitialAdmob(10, recorder, act, "unit");
        admob.resume(recorder, act);
        admob.load();
        // As with facebook, the admob failure arrives while paused and is reported exactly once,
        // after resume and restore.
        admob.pause();
        ReflectionHelpers.<com.google.android.gms.ads.AdListener>getField(admob, "admobListener").onAdFailedToLoad(3);
        admob.resume(recorder, act);
        admob.restore();
        assertEquals(1, Collections.frequency(events, "failed admob"));
    }

    /** The settings with only their first ad provider, admob. */
    private static String firstProviderOnly() throws Exception {
        // Edits the parsed settings JSON in place, removing the entry at index 1 until only one
        // provider is left.
        return settings(j -> {
            JsonArray providers = j.getAsJsonObject("advertising").getAsJsonArray("providers");
            while (providers.size() > 1)
                providers.remove(1);
        });
    }

    private static MainActivity startWithAdsReady(Intent intent) throws Exception {
        final MainActivity a = start(intent);
        await(() -> ready(a));
        return a;
    }

    /**
     * Means nothing is on screen and facebook, t-me and supersonic are all loaded. Admob is not
     * checked.
     */
    private static boolean ready(MainActivity a) {
        TMEAdvertising ads = ads(a);
        return ads.noneShown() && ads.isProviderReady("facebook") && ads.isProviderReady("t-me")
                && ads.isProviderReady("supersonic");
    }

    /**
     * Waiting for ready after each show means every step starts with nothing on screen and all
     * three providers loaded, so the priority arrays compare like for like.
     */
    private static void show(final MainActivity a, String action) throws Exception {
        a.displayInterstitial(action);
        await(() -> ready(a));
    }

    /**
     * Values follow the providers' order in the held settings, so index 0 is the first provider
     * listed.
     */
    private static int[] priorities(MainActivity a) {
        List<ProviderResponse> providers = a.getServerResponse().advertising.providers;
        int[] out = new int[providers.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = providers.get(i).priority.current;
        return out;
    }
}
