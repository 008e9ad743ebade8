package com.evrivio.clockwithhearts;

import com.evrivio.clockwithhearts.util.BaseConstants;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The theme backend for tests: a MockWebServer on the port of BaseConstants.SERVER_URL that
 * answers with the backend stand-in's data folder, unless a test sets its own answer for a path.
 * One server serves the whole test run; reset() clears answers and recorded requests.
 */
public class TestBackend {
    public static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    public static final CopyOnWriteArrayList<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private static MockWebServer server;

    public static synchronized void start() throws Exception {
        reset();
        if (server != null) return;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath().split("\\?")[0];
                if (answers.containsKey(path)) return answers.get(path);
                String file = path.startsWith("/images/") ? path : path.startsWith("/api/theme/hyperpush")
                        ? "hyperpush.json" : path.startsWith("/api/theme/") ? "settings.json"
                        : path.equals("/beta-api/multikeyboards.json") ? "multikeyboards.json" : null;
                if (file == null) return new MockResponse().setBody("{}");
                try {
                    return new MockResponse().setBody(new okio.Buffer().write(
                            Files.readAllBytes(new File("stubs/backend/data", file).toPath())));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(URI.create(BaseConstants.SERVER_URL).getPort());
    }

    public static void reset() {
        answers.clear();
        requests.clear();
    }

    /** Runs the main looper (and real time, for the HTTP threads) until done is true, for 10 s at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
