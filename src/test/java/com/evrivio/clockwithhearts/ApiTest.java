/*
 * Exercises the app's Retrofit API layer under Robolectric against a local mock backend. Each test
 * builds Api objects through NetService.getRestApi and fires asynchronous calls whose outcomes
 * land in the shared results list through callback(). It then waits with TestBackend.await until
 * the expected number of results has arrived. The assertions look at the recorded requests, the
 * converted results, the stored keyboard list and the ServerData and TypeOfSettings rules. Results
 * arrive in completion order, so checks that need a fixed order issue one call at a time and wait
 * before the next.
 */
package com.evrivio.clockwithhearts;

import android.app.Application;

import com.evrivio.clockwithhearts.api.Api;
import com.evrivio.clockwithhearts.api.MultiKeyboard;
import com.evrivio.clockwithhearts.api.NetService;
import com.evrivio.clockwithhearts.api.ServerData;
import com.evrivio.clockwithhearts.api.TypeOfSettings;
import com.evrivio.clockwithhearts.api.response.MultiKeyboardResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.util.Global;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Robolectric application, used as the Context for getRestApi and for MultiKeyboard storing
     * and restoring.
     */
    private Application app;
    /**
     * Collects each callback outcome, either a success value or a RetrofitError, in arrival order;
     * tests count its size to know when their calls have finished. JUnit creates a new test object
     * for each method, so the list starts empty every time.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The backend must be running before any call is sent.
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        Global.initCoreConfig();
    }

    /** Job: each Api method reaches its path with the query or form keys it is annotated with. */
    @Test
    public void everyCallReachesItsPathWithItsKeys() throws Exception {
        Api cdn = NetService.getRestApi("cdn", app);
        // Retrofit calls that take a Callback return at once and report later, so these eight
        // calls run concurrently.
        cdn.getSettings(1, 2, "en", "4.1", "op", 3, "dev", 1.5f, "320x470", "yes", 35, callback());
        cdn.getUpdates(1, 2, "en", "4.1", "op", 3, "dev", 1.5f, "320x470", callback());
        cdn.getHyperpush(1, 2, "en", "4.1", "op", 3, "dev", 1.5f, "320x470", 74, callback());
        cdn.trackEvent("carousel_cover", 7, callback());
        cdn.getMultiKeyboard(callback());
        NetService.getRestApi("register", app).register(1, 2, "ref", "src", "en", "4.1", "op", "dev", 3, "320x470", callback());
        Api direct = NetService.getRestApi("direct", app);
        direct.getRealTimeDownloads("4.1", "en", 168, 74, "dev", "inst", callback());
        direct.logReferrer("inst", "utm", callback());
        // Eight calls were sent, so eight results mean every callback has fired; their order is
        // not fixed, which is why the comparison below uses sets.
        TestBackend.await(() -> results.size() == 8);
        Set<String> sent = new HashSet<>();
        // Each request becomes "METHOD path body". GET bodies are empty, so those expected strings
        // end in a trailing space, while the register POST carries its form fields in the body.
        for (RecordedRequest r : TestBackend.requests) sent.add(r.getMethod() + " " + r.getPath() + " " + r.getBody().readUtf8());
        // Example: getSettings(1, 2, "en", "4.1", "op", 3, "dev", 1.5f, "320x470", "yes", 35) maps
        // its arguments in order onto tv, t, l, c, cr, e, ds, dst, s, p, sv, and the float 1.5f is
        // sent as 1.5.
        assertEquals(new HashSet<>(Arrays.asList(
                "GET /api/theme/settings?tv=1&t=2&l=en&c=4.1&cr=op&e=3&ds=dev&dst=1.5&s=320x470&p=yes&sv=35 ",
                "GET /api/theme/updates?tv=1&t=2&l=en&c=4.1&cr=op&e=3&ds=dev&dst=1.5&s=320x470 ",
                "GET /api/theme/hyperpush?tv=1&t=2&l=en&c=4.1&cr=op&e=3&ds=dev&dst=1.5&s=320x470&z=74 ",
                "GET /experiments/event?a=carousel_cover&v=7 ",
                "GET /beta-api/multikeyboards.json ",
                "POST /api/theme/register t=1&d=2&r=ref&u=src&l=en&c=4.1&cr=op&ds=dev&e=3&s=320x470",
                "GET /download?c=4.1&l=en&t=168&bv=74&ds=dev&id=inst ",
                "GET /referrer?id=inst&r=utm ")), sent);
        // Reaching the path is not enough: a RetrofitError among the results means a call failed,
        // and its text becomes the failure message.
        for (Object result : results) assertFalse(String.valueOf(result), result instanceof RetrofitError);
    }

    /** Rule: getRestApi keeps one cdn Api and one default Api, which a register call leaves alone; register and harvester build a new one. */
    @Test
    public void restApiTypeBranches() {
        assertSame(NetService.getRestApi("cdn", app), NetService.getRestApi("cdn", app));
        Api direct = NetService.getRestApi("direct", app);
        Api register = NetService.getRestApi("register", app);
        assertNotSame(register, NetService.getRestApi("cdn", app));
        assertSame(direct, NetService.getRestApi("direct", app));
        // A type that is not cdn, register or harvester falls back to the same default instance
        // that direct returns, so an unknown type does not fail.
        assertSame(direct, NetService.getRestApi("misspelled", app));
        assertNotSame(register, NetService.getRestApi("register", app));
        assertNotSame(NetService.getRestApi("harvester", app), NetService.getRestApi("harvester", app));
        try {
            // A null type throws NullPointerException instead of selecting the default instance.
            NetService.getRestApi(null, app);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    /** Rule: an Object result that is not JSON comes back as the raw text, JSON is parsed, and non-JSON for a typed result fails. */
    @Test
    public void converterRawTextForObjectResults() throws Exception {
        Api cdn = NetService.getRestApi("cdn", app);
        // Registers the reply the backend gives for this path, so the next trackEvent receives
        // plain text.
        TestBackend.answers.put("/experiments/event", new MockResponse().setBody("OK counted 3"));
        cdn.trackEvent("a", 1, callback());
        TestBackend.await(() -> results.size() == 1);
        // Plain text comes back as the String itself.
        assertEquals("OK counted 3", results.get(0));

        TestBackend.answers.put("/experiments/event", new MockResponse().setBody("{\"count\":3}"));
        cdn.trackEvent("a", 1, callback());
        TestBackend.await(() -> results.size() == 2);
        // Parsed JSON comes back as a Map with its numbers as Double, so the count 3 compares as
        // 3.0.
        assertEquals(3.0, ((Map<?, ?>) results.get(1)).get("count"));

        TestBackend.answers.put("/beta-api/multikeyboards.json", new MockResponse().setBody("busy, try later"));
        cdn.getMultiKeyboard(callback());
        TestBackend.await(() -> results.size() == 3);
        // getMultiKeyboard expects a typed MultiKeyboardResponse, so text that is not JSON reaches
        // failure with a CONVERSION error instead of success.
        assertEquals(RetrofitError.Kind.CONVERSION, ((RetrofitError) results.get(2)).getKind());
    }

    /** Job: the keyboard list fetched from the backend is stored and restored; before any store the built-in list is the fallback. */
    @Test
    public void keyboardListStoreRestoreAndFallback() throws Exception {
        // Nothing has been stored in this fresh application yet, so restore returns null.
        assertNull(MultiKeyboard.restoreMultiKeyboardResponse(app));
        // Called before responseDefault is read; the checks below expect it to hold the built-in
        // two-entry list.
        MultiKeyboard.getInst();
        assertEquals("com.jb.emoji.gokeyboard", MultiKeyboard.responseDefault.get(0).pkg);
        assertEquals(2, MultiKeyboard.responseDefault.size());

        NetService.getRestApi("cdn", app).getMultiKeyboard(callback());
        TestBackend.await(() -> results.size() == 1);
        // The fetched response is stored unchanged, and restore must rebuild both entries with
        // name, pkg and available intact.
        MultiKeyboard.storeMultiKeyboardResponse(app, (MultiKeyboardResponse) results.get(0));
        MultiKeyboardResponse restored = MultiKeyboard.restoreMultiKeyboardResponse(app);
        assertEquals(2, restored.size());
        assertEquals("Stand-in Keyboard", restored.get(0).name);
        assertEquals("com.example.keyboard.emoji", restored.get(1).pkg);
        assertTrue(restored.get(1).available);
    }

    /** Rules: ServerData is fresh only when fetched ok with a response under a minute ago; TypeOfSettings maps 100/200 and nothing else. */
    @Test
    public void serverDataFreshnessAndSettingsTypes() {
        ServerData data = new ServerData(TypeOfSettings.settings);
        assertEquals("SETTINGS_SETTINGS_KEY", data.getStoreKey());
        // Only the settings type has a store key; update gives null.
        assertNull(new ServerData(TypeOfSettings.update).getStoreKey());
        assertFalse(data.isValid());
        long now = System.currentTimeMillis();
        // Data fetched 59 s ago that was fetched ok is still invalid while it has no response, so
        // all three conditions are needed.
        data.setFetchTs(now - 59000L);
        data.setFetchedOk(true);
        assertFalse(data.isValid());
        data.setSrvResp(new ServerResponse());
        assertTrue(data.isValid());
        // Data exactly 60000 ms old is already stale, so the window is strictly under one minute.
        data.setFetchTs(now - 60000L);
        assertFalse(data.isValid());
        data.setFetchTs(now);
        // A response fetched this instant is still invalid once fetchedOk is false.
        data.setFetchedOk(false);
        assertFalse(data.isValid());

        assertSame(TypeOfSettings.settings, TypeOfSettings.int2type(100));
        assertSame(TypeOfSettings.update, TypeOfSettings.int2type(200));
        // Every code other than 100 and 200, whether negative or larger, maps to none instead of
        // throwing.
        assertSame(TypeOfSettings.none, TypeOfSettings.int2type(-1));
        assertSame(TypeOfSettings.none, TypeOfSettings.int2type(300));
        assertTrue(TypeOfSettings.isValidType(100) && TypeOfSettings.isValidType(200));
        assertFalse(TypeOfSettings.isValidType(-1) || TypeOfSettings.isValidType(0));
    }

    /**
     * Builds a callback that appends either the success value or the RetrofitError to results, so
     * each call adds exactly one entry. T is inferred from the Api method the callback is passed
     * to.
     */
    private <T> Callback<T> callback() {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                results.add(t);
            }

            @Override
            public void failure(RetrofitError error) {
                results.add(error);
            }
        };
    }
}
