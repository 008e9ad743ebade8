/*
 * Robolectric tests of MainActivity and its fragments: settings loading behind the loader with
 * cache and offline fallbacks, the apply-theme flow and its download popup, the dynamic button and
 * interstitials, wallpapers, the carousel, experiment events and Utils.newPrt. setUp resets static
 * state that the tests depend on: the hyperpush singleton, the server response held by Global and
 * two static MainActivity flags. It also starts TestBackend and pauses the Choreographer. start
 * builds the activity and polls until either settings arrive or a MaterialDialog shows, so offline
 * starts also return. startWithCarousel waits further for six carousel pages with ads loaded. The
 * static helpers start, await and installRequiredApp are also used from HyperpushTest and the
 * other tests here.
 */
package com.evrivio.clockwithhearts;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrivio.clockwithhearts.advertising.TMEAdvertising;
import com.evrivio.clockwithhearts.api.response.Experiment;
import com.evrivio.clockwithhearts.api.response.PromotedThemesResponse;
import com.evrivio.clockwithhearts.fragments.ApplyThemePage;
import com.evrivio.clockwithhearts.fragments.BaseMainFragment;
import com.evrivio.clockwithhearts.hyperpush.HyperpushHandler;
import com.evrivio.clockwithhearts.services.RateNotificationService;
import com.evrivio.clockwithhearts.store.AutoScrollViewPager;
import com.evrivio.clockwithhearts.store.CarouselAdapter;
import com.evrivio.clockwithhearts.store.CarouselFragment;
import com.evrivio.clockwithhearts.store.TopThemesFragment;
import com.evrivio.clockwithhearts.store.TopThemesPreviewFragment;
import com.evrivio.clockwithhearts.util.Experiments;
import com.evrivio.clockwithhearts.util.Global;
import com.evrivio.clockwithhearts.util.Utils;
import com.evrivio.clockwithhearts.views.BalloonCoverDialog;
import com.evrivio.clockwithhearts.views.LoadingScreenDialog;
import com.evrivio.clockwithhearts.wallpapers.WallpaperListFragment;
import com.evrivio.clockwithhearts.wallpapers.WallpaperPreviewFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The first button's label in the backend settings, checked both in the cached settings and on
     * the dynamic button.
     */
    static final String LABEL = "Get the Hearts Keyboard";
    /**
     * The package whose carousel page gets the carousel_cover experiment's image.
     */
    static final String COVER_PKG = "com.example.themes.redroses";

    @Before
    public void setUp() throws Exception {
        // Keeps Choreographer frames paused, so timing advances only with the looper idling these
        // tests drive.
        ShadowChoreographer.setPaused(true);
        ReflectionHelpers.setStaticField(HyperpushHandler.class, "mInst", null);
        TestBackend.start();
        // Clearing the held response makes the next start fetch again. Tests that start a second
        // activity clear it again for the same reason.
        Global.setServerResponse(null);
        MainActivity.withFacebook = true;
        // carouselAndOfflineDynamicButtonOpenPreviewDeck expects this flag to become true, so it
        // must start false.
        MainActivity.isCarouselFragmentLauncher = false;
    }

    /** Main screen start: loader, settings fetched, cached, held by Global, dynamic label, first hyperpush alarm, carousel ads after the loader. */
    @Test
    public void startLoadsSettingsBehindTheLoader() throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read right after setup, so the latest dialog is the loader.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof LoadingScreenDialog && loader.isShowing());
        await(() -> a.getServerResponse() != null);
        assertTrue(TestBackend.requests.get(0).getPath().startsWith("/api/theme/settings?tv=4&t=168&"));
        assertSame(a.getServerResponse(), Global.getServerResponse());
        assertEquals(LABEL, Utils.readServerResponseFromSharedPref(a).buttons.get(0).label);
        assertEquals(LABEL, text(a, R.id.rate_us_btn));
        // Exactly one alarm is scheduled, the first hyperpush alarm.
        assertEquals(1, shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        await(() -> !loader.isShowing());
        // Native ads are checked only once the loader has closed.
        assertTrue(a.isNativeAdsLoaded());
    }

    /** Offline, or the server failing: the cached settings are used; with no cache, the no-internet dialog. */
    @Test
    public void offlineOrFailingStartUsesCacheElseNoInternetDialog() throws Exception {
        // The cache gets its own label, so using it is told apart from the backend's LABEL.
        prefs().edit().putString("settings_json", settings(j -> j.getAsJsonArray("buttons").get(0)
                .getAsJsonObject().addProperty("label", "Cached label"))).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in this test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = start(new Intent());
        // Offline, start makes no request and falls back to the cache.
        assertTrue(TestBackend.requests.isEmpty());
        assertEquals("Cached label", text(a, R.id.rate_us_btn));
        assertSame(a.getServerResponse(), Global.getServerResponse());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Online but failing: one request is made, then the cache is used.
        TestBackend.answers.put("/api/theme/settings", new MockResponse().setResponseCode(500));
        Global.setServerResponse(null);
        a = start(new Intent());
        assertEquals(1, TestBackend.requests.size());
        assertEquals("Cached label", a.getServerResponse().buttons.get(0).label);

        // With no cache and no network, there is no response and the no-internet dialog shows.
        prefs().edit().remove("settings_json").commit();
        shadowOf(cm).setActiveNetworkInfo(null);
        a = start(new Intent());
        assertNull(a.getServerResponse());
        assertEquals(a.getString(R.string.no_internet_dialog_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    /** Apply theme: "Set active theme" shows the top themes, marks the theme applied, starts the rate service once. */
    @Test
    public void setActiveThemeShowsTopThemesAndMarksApplied() throws Exception {
        // Installing the required package lets the click go straight to activation.
        installRequiredApp();
        MainActivity a = start(new Intent());
        a.findViewById(R.id.set_active_theme_btn).performClick();
        idle();
        assertTrue(page(a) instanceof TopThemesFragment);
        assertTrue(prefs().getBoolean("isThemeApplied", false));
        // Counts the rate service starts that the click made; counting also empties the queue.
        assertEquals(1, rateServiceStarts(a));
        // After 2 s the balloons are up; after 3 more seconds they are closed and their view is
        // emptied.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog balloons = ShadowDialog.getLatestDialog();
        assertTrue(balloons instanceof BalloonCoverDialog && balloons.isShowing());
        ViewGroup shuffle = (ViewGroup) ((ViewGroup) balloons.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shuffle.getChildCount() > 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(balloons.isShowing());
        assertEquals(0, shuffle.getChildCount());
        // A second start sees the theme already applied: the activated views are visible and the
        // rate service is not started again.
        Global.setServerResponse(null);
        MainActivity b = start(new Intent());
        b.findViewById(R.id.set_active_theme_btn).performClick();
        idle();
        assertTrue(page(b) instanceof TopThemesFragment);
        assertEquals(View.VISIBLE, b.findViewById(R.id.activating_rl).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_activated).getVisibility());
        assertEquals(0, rateServiceStarts(b));
    }

    /** Without the required app, "Set active theme" shows its download popup, whose Download opens the install URL; installed, the click activates. */
    @Test
    public void setActiveThemeWithoutRequiredAppShowsDownloadPopup() throws Exception {
        // The required package is not installed here, so the click shows the popup.
        MainActivity a = start(new Intent());
        a.findViewById(R.id.set_active_theme_btn).performClick();
        MaterialDialog popup = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Stand-in Launcher is required", ((TextView) popup.getCustomView().findViewById(R.id.tv_title)).getText().toString());
        // The positive action is the popup's Download button.
        popup.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(a.getServerResponse().apply_to_package_install_url, shadowOf(a).getNextStartedActivity().getDataString());
        // The page stays on apply and the theme is not marked applied.
        assertTrue(page(a) instanceof ApplyThemePage);
        assertFalse(prefs().getBoolean("isThemeApplied", false));
        // Once the package is installed, the same click activates without the popup.
        installRequiredApp();
        a.findViewById(R.id.set_active_theme_btn).performClick();
        assertTrue(page(a) instanceof TopThemesFragment);
    }

    /** Leaving the app while the balloons are up (back closes them, back and Yes exit) ends them without a crash. */
    @Test
    public void leavingWhileBalloonsAreUp() throws Exception {
        installRequiredApp();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> c.get().getServerResponse() != null);
        c.get().findViewById(R.id.set_active_theme_btn).performClick();
        // Just past the 2 s after which the balloons show, as in
        // setActiveThemeShowsTopThemesAndMarksApplied.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Dialog balloons = ShadowDialog.getLatestDialog();
        assertTrue(balloons instanceof BalloonCoverDialog && balloons.isShowing());
        // Back closes the balloons; the activity's back then shows the exit dialog, whose positive
        // action exits.
        balloons.onBackPressed();
        c.get().onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Runs the callbacks still pending after destroy. The test passes if nothing throws.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Offline, one click opens one thing: with no settings, More themes the more-apps page and "Set active theme" the no-internet dialog; with cached settings whose interstitials are off, likewise, and the dynamic button only its preview. */
    @Test
    public void offlineClicksOpenOneThing() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Offline with no cache, start shows the no-internet dialog, which is dismissed with its
        // positive action.
        MainActivity a = start(new Intent());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        a.findViewById(R.id.more_themes_btn).performClick();
        assertEquals(a.getString(R.string.more_apps_url), shadowOf(a).getNextStartedActivity().getDataString());
        // The click started exactly one activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.set_active_theme_btn).performClick();
        idle();
        assertTrue(page(a) instanceof ApplyThemePage);
        assertEquals(a.getString(R.string.no_internet_dialog_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // A cache with every interstitial disabled, so clicks go straight to their target.
        prefs().edit().putString("settings_json", settings(j -> {
            for (JsonElement t : j.getAsJsonObject("advertising").getAsJsonArray("interstitials_on"))
                t.getAsJsonObject().addProperty("enabled", false);
        })).commit();
        a = start(new Intent());
        a.findViewById(R.id.more_themes_btn).performClick();
        a.findViewById(R.id.rate_us_btn).performClick();
        idle();
        // Only the more-apps page was started. Offline, the dynamic button showed the preview
        // fragment instead of starting an activity.
        assertEquals(a.getString(R.string.more_apps_url), shadowOf(a).getNextStartedActivity().getDataString());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(top(a) instanceof TopThemesPreviewFragment);
    }

    /**
     * Installs the package that the required-app checks look for.
     */
    static void installRequiredApp() {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.example.launcher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
    }

    private static int rateServiceStarts(MainActivity a) {
        // Drains every started service and counts only RateNotificationService.
        int started = 0;
        for (Intent i; (i = shadowOf(a.getApplication()).getNextStartedService()) != null; )
            started += new ComponentName(a, RateNotificationService.class).equals(i.getComponent()) ? 1 : 0;
        return started;
    }

    /** ActivateActivity opens the main screen, which goes straight into applyTheme once the settings are in. */
    @Test
    public void activateActivityOpensMainScreenIntoApplyTheme() throws Exception {
        installRequiredApp();
        ActivateActivity activate = Robolectric.setupActivity(ActivateActivity.class);
        Intent next = shadowOf(activate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activate.isFinishing());
        // Started with the intent that ActivateActivity built, so MainActivity gets its extras.
        MainActivity a = start(next);
        idle();
        assertTrue(page(a) instanceof TopThemesFragment);
    }

    /** Dynamic button: the interstitial first, its close opens the button's URL; without one, rate opens this app's page. */
    @Test
    public void dynamicButtonOpensItsUrlAfterTheInterstitial() throws Exception {
        final MainActivity a = start(new Intent());
        // Waiting until the provider is ready makes the click show an interstitial rather than
        // navigate at once.
        await(() -> ads(a).isProviderReady("facebook"));
        a.findViewById(R.id.rate_us_btn).performClick();
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals(4, a.getServerResponse().advertising.providers.get(1).priority.current);
        // The button's URL opens only after the interstitial closes.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(a.getServerResponse().buttons.get(0).url, shadowOf(a).getNextStartedActivity().getDataString());

        // Without buttons, the label falls back to rate_us and the click opens this app's own
        // store page.
        TestBackend.answers.put("/api/theme/settings", new MockResponse().setBody(settings(j -> j.remove("buttons"))));
        Global.setServerResponse(null);
        final MainActivity b = start(new Intent());
        assertEquals(b.getString(R.string.rate_us), text(b, R.id.rate_us_btn));
        b.findViewById(R.id.rate_us_btn).performClick();
        assertEquals("market://details?id=" + b.getPackageName(), shadowOf(b).getNextStartedActivity().getDataString());
    }

    /** More themes: the more-apps page opens (after the interstitial, if one shows). */
    @Test
    public void moreThemesOpensMoreAppsPage() throws Exception {
        final MainActivity a = start(new Intent());
        a.findViewById(R.id.more_themes_btn).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(a.getString(R.string.more_apps_url), shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** Wallpapers: grid of the wallpapers (an ad cell once ads loaded), tap opens the full-res preview, back returns; exit dialog at root. */
    @Test
    public void wallpaperGridPreviewAndBack() throws Exception {
        final MainActivity a = startWithCarousel();
        a.findViewById(R.id.wallpapers_btn).performClick();
        await(() -> top(a) instanceof WallpaperListFragment && ((RecyclerView) top(a).getView()).getChildCount() > 0);
        RecyclerView grid = (RecyclerView) top(a).getView();
        // The item count includes the ad cell; position 8 must have the ad cell's view type.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(77777, grid.getAdapter().getItemViewType(8));
        // The base fragment is hidden while the grid shows.
        assertTrue(base(a).isHidden());
        // The second cell must open the second wallpaper's full-res URL.
        grid.getChildAt(1).findViewById(R.id.recycler_wallpaper).performClick();
        idle();
        assertTrue(top(a) instanceof WallpaperPreviewFragment);
        assertEquals(a.getServerResponse().wallpapers.get(1).imgUrl, top(a).getArguments().getString("wallpaper_full_res"));

        // The first back pops the preview. The second returns to the base with no dialog. The
        // third, at the root, opens the exit dialog.
        a.onBackPressed();
        idle();
        assertTrue(top(a) instanceof WallpaperListFragment);
        a.onBackPressed();
        idle();
        assertFalse(base(a).isHidden());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit_dialog_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    /** Top-theme preview: a carousel image page, or the dynamic button offline, opens the deck; download opens the store. */
    @Test
    public void carouselAndOfflineDynamicButtonOpenPreviewDeck() throws Exception {
        final MainActivity a = startWithCarousel();
        String pkg = "com.example.themes.goldenhearts";
        carouselPage(a, pkg).getView().findViewById(R.id.content).performClick();
        idle();
        // The flag marks the preview as opened from the carousel.
        assertTrue(MainActivity.isCarouselFragmentLauncher);
        assertDeckDownloads(a, pkg);

        a.onBackPressed();
        idle();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the dynamic button opens the deck for the button's id.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.rate_us_btn).performClick();
        idle();
        assertDeckDownloads(a, a.getServerResponse().buttons.get(0).id);
    }

    /** A widget's touch intent opens the preview of its wallpaper_full_res at once, without the loader. */
    @Test
    public void widgetTouchOpensWallpaperPreview() throws Exception {
        String url = "http://localhost:8089/images/wallpaper_3.png";
        MainActivity a = start(new Intent("wallpapers.widget.TOUCH_ACTION").putExtra("wallpaper_full_res", url));
        assertTrue(top(a) instanceof WallpaperPreviewFragment);
        assertEquals(url, top(a).getArguments().getString("wallpaper_full_res"));
        // The widget path must skip the loader.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingScreenDialog);
        a.onBackPressed();
        idle();
        assertTrue(top(a) instanceof BaseMainFragment);
    }

    /** Experiments: only the carousel_cover package's page, on the visible apply page, sends /experiments/event, also on a new view of the page. */
    @Test
    public void coverPageViewIsTrackedOnlyOnVisibleApplyPage() throws Exception {
        final MainActivity a = startWithCarousel();
        AutoScrollViewPager pager = (AutoScrollViewPager) a.findViewById(R.id.carousel_viewpager);
        // With the wallpaper list on top the apply page is not visible, so these page changes must
        // send nothing.
        a.findViewById(R.id.wallpapers_btn).performClick();
        idle();
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        a.onBackPressed();
        idle();
        // Moving to the last page sends nothing; moving back to page 0 sends exactly one event.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        assertTrue(events().isEmpty());
        pager.setCurrentItem(0, false);
        await(() -> !events().isEmpty());
        assertEquals(1, events().size());
        assertEquals("/experiments/event?a=carousel_cover&v=2", events().get(0).getPath());

        ApplyThemePage page = (ApplyThemePage) page(a);
        // Detaching and attaching rebuilds the page's view, and startCarousel makes a new pager.
        // Viewing the cover page on it sends a second event.
        base(a).getChildFragmentManager().beginTransaction().detach(page).commitNow();
        base(a).getChildFragmentManager().beginTransaction().attach(page).commitNow();
        page.startCarousel(a);
        AutoScrollViewPager next = (AutoScrollViewPager) a.findViewById(R.id.carousel_viewpager);
        assertNotSame(pager, next);
        next.setCurrentItem(1, false);
        next.setCurrentItem(0, false);
        await(() -> events().size() == 2);
        assertEquals(2, events().size());
    }

    /** Recreated with ad pages in its carousel, as on a rotation, the main screen comes back. */
    @Test
    public void recreateWithAdPagesInCarousel() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity a = controller.get();
        // Waits until the pager holds six child views, ad pages included, before saving state.
        await(() -> a.isNativeAdsLoaded() && ((AutoScrollViewPager) a.findViewById(R.id.carousel_viewpager)).getChildCount() == 6);
        Bundle state = new Bundle();
        // The state is saved and the activity destroyed; the new activity is then built from that
        // bundle.
        controller.saveInstanceState(state).pause().stop().destroy();
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        assertNotNull(b.findViewById(R.id.carousel_viewpager));
    }

    /** The apply page's carousel pages forward by itself every 5 s and wraps at the end. */
    @Test
    public void carouselScrollsByItself() throws Exception {
        AutoScrollViewPager pager = (AutoScrollViewPager) startWithCarousel().findViewById(R.id.carousel_viewpager);
        // Starting at 4, one interval moves to 5, and the next wraps to 0, since the six pages end
        // at index 5.
        pager.setCurrentItem(4, false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(5, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    /** newPrt: cover on the experiment's package (copy, original kept), carouselNrAds "ad" entries once ads loaded, never first or last. */
    @Test
    public void newPrtCoversAndPlacesAds() throws Exception {
        MainActivity a = startWithCarousel();
        AutoScrollViewPager pager = (AutoScrollViewPager) a.findViewById(R.id.carousel_viewpager);
        // Six pages in the live carousel.
        assertEquals(6, pager.getAdapter().getCount());
        List<PromotedThemesResponse> promoted = a.getServerResponse().promoted;
        // The image as cached, used to prove that newPrt never changes the original entry.
        String original = Utils.readServerResponseFromSharedPref(a).promoted.get(0).preview_image;
        Experiment exp = Experiments.getInstance().getExperiment("carousel_cover");
        assertEquals(original, promoted.get(0).preview_image);
        assertEquals(exp.value, carouselPage(a, COVER_PKG).getArguments().getString(CarouselAdapter.BUNDLE_PREVIEW_IMAGE));
        // Run 30 times so that each resulting list is checked for the same ad count and placement.
        for (int n = 0; n < 30; n++) {
            List<PromotedThemesResponse> list = Utils.newPrt(a, promoted, exp);
            assertEquals(6, list.size());
            int ads = 0;
            for (PromotedThemesResponse p : list) {
                ads += "ad".equals(p.preview_image) ? 1 : 0;
                if (COVER_PKG.equals(p.package_name))
                    assertEquals(exp.value, p.preview_image);
            }
            // Two ads in a list of six, over the four themes that newPrt with a null context
            // returns below.
            assertEquals(2, ads);
            assertFalse("ad".equals(list.get(0).preview_image) || "ad".equals(list.get(5).preview_image));
        }
        assertEquals(original, promoted.get(0).preview_image);
        // With ten ads asked for, the list holds seven entries: four themes and three ads at
        // indices 1, 3 and 5. Ads never come first or last, so four themes leave room for only
        // three.
        a.getServerResponse().carouselNrAds = 10;
        List<PromotedThemesResponse> list = Utils.newPrt(a, promoted, null);
        assertEquals(7, list.size());
        for (int i = 0; i < 7; i++)
            assertEquals(i % 2 == 1, "ad".equals(list.get(i).preview_image));
        // With a null experiment, the first entry keeps its original image.
        assertEquals(original, list.get(0).preview_image);
        assertEquals(4, Utils.newPrt(null, promoted, exp).size());
    }

    /**
     * Wraps TestBackend.await and idles the main looper 16 ms before each check, so main-thread
     * work advances while polling.
     */
    static void await(final Callable<Boolean> done) throws Exception {
        TestBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                return done.call();
            }
        });
    }

    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static MainActivity start(Intent intent) throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Also returns once a MaterialDialog shows, so offline starts with no cache do not hang.
        await(() -> a.getServerResponse() != null || ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return a;
    }

    static MainActivity startWithCarousel() throws Exception {
        final MainActivity a = start(new Intent());
        final AutoScrollViewPager pager = (AutoScrollViewPager) a.findViewById(R.id.carousel_viewpager);
        // Waits for ads, an adapter with six pages and six child views, so the carousel tests see
        // every page.
        await(() -> a.isNativeAdsLoaded() && pager.getAdapter() != null && pager.getAdapter().getCount() == 6
                && pager.getChildCount() == 6);
        return a;
    }

    /**
     * Reads the backend stub settings file relative to the working directory, applies edit, and
     * returns the JSON string for the cache or a mock response.
     */
    static String settings(Consumer<JsonObject> edit) throws Exception {
        JsonObject json = new Gson().fromJson(new String(Files.readAllBytes(
                new File("stubs/backend/data/settings.json").toPath()), "UTF-8"), JsonObject.class);
        edit.accept(json);
        return json.toString();
    }

    static TMEAdvertising ads(MainActivity a) {
        // Reads the activity's private ad manager field by reflection.
        return ReflectionHelpers.getField(a, "tmeAdvertising");
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment top(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The first BaseMainFragment the activity holds, or null if there is none.
     */
    private static BaseMainFragment base(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof BaseMainFragment)
                return (BaseMainFragment) f;
        return null;
    }

    /**
     * The page shown inside the base fragment's child container.
     */
    private static Fragment page(MainActivity a) {
        return base(a).getChildFragmentManager().findFragmentById(R.id.base_main_container);
    }

    private static CarouselFragment carouselPage(MainActivity a, String pkg) {
        // Only fragments with a created view match, so the returned page can be clicked.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof CarouselFragment && f.getView() != null
                    && pkg.equals(f.getArguments().getString(CarouselAdapter.BUNDLE_PACKAGE_NAME)))
                return (CarouselFragment) f;
        throw new AssertionError("no carousel page of " + pkg);
    }

    private static void assertDeckDownloads(MainActivity a, String pkg) {
        Fragment preview = top(a);
        assertTrue(preview instanceof TopThemesPreviewFragment);
        assertNotNull(preview.getView().findViewById(R.id.swipe_deck).findViewById(R.id.iv_top_themes));
        // Download in the deck must open the store page of pkg.
        preview.getView().findViewById(R.id.download_theme_btn).performClick();
        assertEquals("market://details?id=" + pkg, shadowOf(a).getNextStartedActivity().getDataString());
    }

    private static List<RecordedRequest> events() {
        // Keeps only the experiment event requests, in the order they were recorded.
        List<RecordedRequest> events = new java.util.ArrayList<>();
        for (RecordedRequest r : TestBackend.requests)
            if (r.getPath().startsWith("/experiments/event"))
                events.add(r);
        return events;
    }
}
