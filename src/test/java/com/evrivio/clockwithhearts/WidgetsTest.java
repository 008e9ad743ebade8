/*
 * Robolectric tests for the stack and flipper wallpaper widgets, run against TestBackend. setUp
 * starts the backend, which clears earlier answers and recorded requests. It then answers the
 * settings path with the data file, its image URLs rewritten to SERVER_URL. Widgets are created
 * through ShadowAppWidgetManager. Reflection helpers read private RemoteViews state (the adapter
 * intent, an item's fill-in intent, its bitmap) to check what the widget code configured. Votes
 * are clicked on the inflated widget view. Touches are sent through the widget's registered
 * PendingIntent template.
 */
package com.evrivio.clockwithhearts;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.evrivio.clockwithhearts.util.BaseConstants;
import com.evrivio.clockwithhearts.widget.FlipperWallpapersWidget;
import com.evrivio.clockwithhearts.widget.StackWallpapersWidget;
import com.evrivio.clockwithhearts.widget.WallpapersWidgetService;
import com.squareup.okhttp.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Action of the touch broadcast that each widget registers; touchTemplate matches on it
     * together with the widget class.
     */
    private static final String TOUCH = "wallpapers.widget.TOUCH_ACTION";
    /**
     * This URL appears in the settings only after answerSettings rewrites the host.
     */
    private static final String WALLPAPER_1 = BaseConstants.SERVER_URL + "/images/wallpaper_1.png";
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Called for every test; the server is created once, but answers and requests are cleared
        // each time.
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        answerSettings();
    }

    /**
     * Reads settings.json and swaps its host for SERVER_URL, so image requests reach the running
     * server on its port. The answer is keyed on the bare path, which matches because the
     * dispatcher strips the query string.
     */
    private static void answerSettings() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get("stubs/backend/data/settings.json")), "UTF-8");
        TestBackend.answers.put("/api/theme/settings", new MockResponse().setBody(settings.replace("http://localhost:8089", BaseConstants.SERVER_URL)));
    }

    /** Job: the stack widget's adapter factory loads the wallpapers and caches the settings; an item touch opens MainActivity on that wallpaper. */
    @Test
    public void stackWidgetShowsWallpapersAndTouchOpensPreview() throws Exception {
        int id = widgets.createWidget(StackWallpapersWidget.class, R.layout.wallpapers_widget_stack);
        Intent adapter = adapterIntent(id, R.id.stack_view);
        // The adapter intent tells the service which widget kind is asking: 2 for the stack, 1 for
        // the flipper.
        assertEquals(2, adapter.getIntExtra("sender_information", 0));
        RemoteViewsService.RemoteViewsFactory factory = factory(adapter);
        // Loading is asynchronous; await idles the main looper for up to 10 s until the factory
        // reports nine items.
        TestBackend.await(() -> factory.getCount() == 9);
        // The settings request is the first one sent, and it carries a query string.
        assertTrue(TestBackend.requests.get(0).getPath().startsWith("/api/theme/settings?"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("settings_json", "").contains(WALLPAPER_1));
        // The last broadcast is the success notice, addressed to the stack widget class itself.
        Intent success = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("on_success_action", success.getAction());
        assertEquals(StackWallpapersWidget.class.getName(), success.getComponent().getClassName());

        RemoteViews item = viewAt(factory, 0);
        // A bitmap set on the item shows its wallpaper image was fetched and bound.
        assertNotNull(field(action(item, "BitmapReflectionAction"), null, "mBitmap"));
        Intent fillIn = fillIn(item);
        assertEquals(WALLPAPER_1, fillIn.getStringExtra("wallpaper_full_res"));
        // Sending the template with the item's fill-in intent does what a launcher does on tap.
        // The looper is idled so the widget's receiver runs.
        touchTemplate(StackWallpapersWidget.class).send(app, 0, fillIn);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TOUCH, started.getAction());
        assertEquals(WALLPAPER_1, started.getStringExtra("wallpaper_full_res"));
    }

    /** Job: the flipper widget's down vote shows the next wallpaper and up vote the previous; a touch with no item is dropped, an item's opens MainActivity. */
    @Test
    public void flipperVotesAndTouch() throws Exception {
        int id = widgets.createWidget(FlipperWallpapersWidget.class, R.layout.wallpapers_widget_flipper);
        assertEquals(1, adapterIntent(id, R.id.av_flipper).getIntExtra("sender_information", 0));
        View view = widgets.getViewFor(id);
        AdapterViewFlipper flipper = flipper(id);
        // Trace from child 0 with three children: down gives 1, down gives 2, up gives 1, up gives
        // 0. The last up wraps from 0 back to 2, so both directions wrap.
        int[] expected = {1, 2, 1, 0, 2};
        int[] votes = {R.id.ll_down_vote, R.id.ll_down_vote, R.id.ll_up_vote, R.id.ll_up_vote, R.id.ll_up_vote};
        for (int i = 0; i < votes.length; i++) {
            view.findViewById(votes[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("vote " + i, expected[i], flipper.getDisplayedChild());
        }

        PendingIntent touch = touchTemplate(FlipperWallpapersWidget.class);
        // A fill-in with only the URL and no EXTRA_ITEM, and a bare send, must both be dropped.
        touch.send(app, 0, new Intent().putExtra("wallpaper_full_res", WALLPAPER_1));
        touch.send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        // With an item index present, the same touch opens MainActivity.
        touch.send(app, 0, new Intent().putExtra("wallpapers.widget.EXTRA_ITEM", 3).putExtra("wallpaper_full_res", WALLPAPER_1));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(WALLPAPER_1, started.getStringExtra("wallpaper_full_res"));
    }

    /** Rule: with two flipper widgets, a vote flips only the widget it was made on. */
    @Test
    public void twoFlippersFlipOnlyThemselves() throws Exception {
        int first = widgets.createWidget(FlipperWallpapersWidget.class, R.layout.wallpapers_widget_flipper);
        int second = widgets.createWidget(FlipperWallpapersWidget.class, R.layout.wallpapers_widget_flipper);
        AdapterViewFlipper one = flipper(first), two = flipper(second);
        // The vote is clicked on the first widget's view only; the second flipper staying at 0
        // proves votes are routed by widget id.
        widgets.getViewFor(first).findViewById(R.id.ll_down_vote).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, one.getDisplayedChild());
        assertEquals(0, two.getDisplayedChild());
    }

    /** Rule: offline the factory shows the cached settings without a request; a failed load shows nothing and caches nothing; a reply after removal is dropped. */
    @Test
    public void factoryOfflineCacheAndFailure() throws Exception {
        int id = widgets.createWidget(StackWallpapersWidget.class, R.layout.wallpapers_widget_stack);
        Intent adapter = adapterIntent(id, R.id.stack_view);
        // The first factory gets a server error for the settings.
        TestBackend.answers.put("/api/theme/settings", new MockResponse().setResponseCode(500));
        RemoteViewsService.RemoteViewsFactory failed = factory(adapter);
        // Waits on the request count, since a failed load leaves no item count to poll.
        TestBackend.await(() -> TestBackend.requests.size() == 1);
        assertEquals(0, failed.getCount());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("settings_json"));

        answerSettings();
        RemoteViewsService.RemoteViewsFactory online = factory(adapter);
        TestBackend.await(() -> online.getCount() == 9);
        // A third factory is destroyed right after it starts its request, so its reply arrives
        // after onDestroy.
        factory(adapter).onDestroy();
        // Two success broadcasts in all, so the later loads have been answered before the network
        // is cut.
        TestBackend.await(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> "on_success_action".equals(i.getAction())).count() == 2);
        // A null active network makes the device look offline to the factory.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RemoteViewsService.RemoteViewsFactory offline = factory(adapter);
        // No await is needed: the count is already nine after onCreate, served from the cached
        // settings_json.
        assertEquals(9, offline.getCount());
        assertEquals(WALLPAPER_1, fillIn(viewAt(offline, 0)).getStringExtra("wallpaper_full_res"));
        // The condition is already true, so this only idles the main looper once more for any
        // stray request.
        TestBackend.await(() -> true);
        // Three settings requests: the failed, the online and the destroyed factory. The offline
        // factory added none.
        assertEquals(3, TestBackend.requests.stream().filter(r -> r.getPath().startsWith("/api/theme/settings")).count());
    }

    /**
     * Reads the widget's last RemoteViews from the shadow's private map and finds its
     * adapter-intent action. mViewId is declared on that action's superclass. It checks that the
     * intent targets WallpapersWidgetService and carries the widget id; the default of -1 fails if
     * the id is missing.
     */
    private Intent adapterIntent(int widgetId, int viewId) throws Exception {
        Object info = ((Map<?, ?>) field(widgets, ShadowAppWidgetManager.class, "widgetInfos")).get(widgetId);
        Object action = action((RemoteViews) field(info, null, "lastRemoteViews"), "SetRemoteViewsAdapterIntent");
        assertEquals(viewId, field(action, action.getClass().getSuperclass(), "mViewId"));
        Intent intent = (Intent) field(action, null, "mIntent");
        assertEquals(WallpapersWidgetService.class.getName(), intent.getComponent().getClassName());
        assertEquals(widgetId, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return intent;
    }

    /**
     * The shadow's view is not bound to the remote adapter, so a three-item ArrayAdapter gives the
     * flipper children to flip between.
     */
    private AdapterViewFlipper flipper(int widgetId) {
        AdapterViewFlipper flipper = (AdapterViewFlipper) widgets.getViewFor(widgetId).findViewById(R.id.av_flipper);
        flipper.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        return flipper;
    }

    /**
     * Each call sets up a new service and calls onCreate, as the system does before asking for the
     * count.
     */
    private RemoteViewsService.RemoteViewsFactory factory(Intent intent) {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WallpapersWidgetService.class).onGetViewFactory(intent);
        factory.onCreate();
        return factory;
    }

    /**
     * FLAG_NO_CREATE returns null unless a matching broadcast PendingIntent already exists, so a
     * non-null template proves the widget registered it.
     */
    private PendingIntent touchTemplate(Class<?> widget) {
        PendingIntent template = PendingIntent.getBroadcast(app, 0, new Intent(app, widget).setAction(TOUCH), PendingIntent.FLAG_NO_CREATE);
        assertTrue(template != null);
        return template;
    }

    /**
     * getViewAt runs on a separate thread, standing in for the binder thread, and is joined for up
     * to 10 s. Null comes back if it hasn't finished by then.
     */
    private static RemoteViews viewAt(final RemoteViewsService.RemoteViewsFactory factory, final int position) throws Exception {
        final RemoteViews[] views = new RemoteViews[1];
        Thread binder = new Thread(() -> views[0] = factory.getViewAt(position));
        binder.start();
        binder.join(10000);
        return views[0];
    }

    /**
     * The item's click response holds the fill-in intent that is merged into the touch template.
     */
    private static Intent fillIn(RemoteViews views) throws Exception {
        Object response = field(action(views, "SetOnClickResponse"), null, "mResponse");
        return (Intent) field(response, null, "mFillIntent");
    }

    /**
     * Returns the first action whose simple class name matches, or null if none does.
     */
    private static Object action(RemoteViews views, String name) throws Exception {
        for (Object action : (List<?>) field(views, RemoteViews.class, "mActions")) {
            if (action.getClass().getSimpleName().equals(name)) return action;
        }
        return null;
    }

    /**
     * A null owner uses the target's runtime class, so only fields declared on that exact class
     * are found. Inherited fields need their declaring class passed.
     */
    private static Object field(Object target, Class<?> owner, String name) throws Exception {
        Field field = (owner == null ? target.getClass() : owner).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
