/*
 * Builds Retrofit Api proxies over OkHttp for several servers, chosen by a string key. Every
 * client gets the same timeouts and one shared disk Cache under the app's cache directory. The CDN
 * and default proxies are built lazily and kept in static fields, so their base URLs come from
 * CoreConfig at first use. The other keys rebuild a client and adapter on every call. Callers then
 * invoke Api methods and get results through their Callbacks.
 */
package com.evrivio.clockwithhearts.api;

import android.content.Context;

import com.evrivio.clockwithhearts.util.DynamicJsonConverter;
import com.evrivio.clockwithhearts.util.Global;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Helper class to manage network operations
 */
public class NetService {
    /**
     * The read timeout of 5 s and connect timeout of 9 s are applied to every OkHttpClient this
     * class builds.
     */
    private static final int READ_TIMEOUT_MILLIS = 5000;
    private static final int CONNECT_TIMEOUT_MILLIS = 9000;

    private static final String RETROFIT_CACHE_DIR = "retrofit-cache";
    /**
     * 5242880 bytes is 5 × 1024 × 1024, so the disk cache is capped at 5 MiB.
     */
    private static final int RETROFIT_CACHE_SIZE = 5242880;

    /**
     * Stays null until getRestApi is first called with a type other than cdn, register, harvester
     * or appdetails, and is then reused.
     */
    private static Api directApi;
    private static Api cdnApi;
    private static Api harvesterApi;

    /**
     * Every branch uses the same directory, which only one Cache may manage, so all share the
     * first Cache made.
     */
    static Cache retrofitCache;

    private static Cache sharedCache(File cacheDir) {
        // The cacheDir argument matters only when the Cache is first created. Later calls return
        // the existing Cache whatever directory they pass.
        if (retrofitCache == null)
            retrofitCache = new Cache(cacheDir, RETROFIT_CACHE_SIZE);
        return retrofitCache;
    }

    /**
     * apiType picks the endpoint. "cdn" and the default branch build their Api once and reuse it.
     * "register", "harvester" and "appdetails" build a new client and adapter on every call. Any
     * unknown type, including a misspelled one, falls through to the default endpoint. A null
     * apiType throws.
     */
    public static Api getRestApi(String apiType, Context ctx) {
        if (apiType.equals("cdn")) {
            if (cdnApi == null) {
                OkHttpClient okHttpclient = new OkHttpClient();
                okHttpclient.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                okHttpclient.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

                File cacheDir = new File(ctx.getCacheDir(), RETROFIT_CACHE_DIR);

                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                okHttpclient.setCache(sharedCache(cacheDir));


                // The endpoint is read from CoreConfig only here, when cdnApi is first built, so a
                // cdnUrl set afterwards never reaches the cached Api.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Global.getCore().getCoreConfig().getCdnUrl())
                        .setConverter(new DynamicJsonConverter())
                        .setClient(new OkClient(okHttpclient))
                        .build();
                // Log level NONE stops Retrofit from logging this adapter's requests and
                // responses.
                restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

                cdnApi = restAdapter.create(Api.class);
            }
            return cdnApi;
        } else if (apiType.equals("register")) {
            // Each call makes a new client for the newsletter endpoint; it is not kept in
            // directApi, which the default branch builds for its own endpoint.
            OkHttpClient okHttpclient = new OkHttpClient();
            okHttpclient.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            okHttpclient.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            File cacheDir = new File(ctx.getCacheDir(), RETROFIT_CACHE_DIR);

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            okHttpclient.setCache(sharedCache(cacheDir));

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Global.getCore().getCoreConfig().getDirectNewsLetterUrl())
                    .setConverter(new DynamicJsonConverter())
                    .setClient(new OkClient(okHttpclient))
                    .build();
            restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

            // The new Api is returned without being stored, so a changed directNewsLetterUrl takes
            // effect on the next call.
            return restAdapter.create(Api.class);
        } else if (apiType.equals("harvester")) {
            OkHttpClient okHttpclient = new OkHttpClient();
            okHttpclient.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            okHttpclient.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            File cacheDir = new File(ctx.getCacheDir(), RETROFIT_CACHE_DIR);

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            okHttpclient.setCache(sharedCache(cacheDir));

            // Fixed base URL, not taken from CoreConfig.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("http://harvester.example/")
                    .setConverter(new DynamicJsonConverter())
                    .setClient(new OkClient(okHttpclient))
                    .build();
            restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

            // Each call overwrites harvesterApi, and no branch checks it before building, so it
            // holds only the last Api made by this branch or the appdetails one.
            harvesterApi = restAdapter.create(Api.class);
            return harvesterApi;
        } else if (apiType.equals("appdetails")) {
            OkHttpClient okHttpclient = new OkHttpClient();
            okHttpclient.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            okHttpclient.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            File cacheDir = new File(ctx.getCacheDir(), RETROFIT_CACHE_DIR);

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            okHttpclient.setCache(sharedCache(cacheDir));

            // The base URL already includes a script path, and a request's method path is added
            // after it.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("http://harvester.example/devices/appdetails.php")
                    .setConverter(new DynamicJsonConverter())
                    .setClient(new OkClient(okHttpclient))
                    .build();
            restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

            harvesterApi = restAdapter.create(Api.class);
            return harvesterApi;
        } else {
            // Reached for any apiType other than the four named ones, such as "direct" or a
            // misspelled "cnd". The Api is built once from directUrl and reused for all of them.
            if (directApi == null) {
                OkHttpClient okHttpclient = new OkHttpClient();
                okHttpclient.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                okHttpclient.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                File cacheDir = new File(ctx.getCacheDir(), RETROFIT_CACHE_DIR);

                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                okHttpclient.setCache(sharedCache(cacheDir));

                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Global.getCore().getCoreConfig().getDirectUrl())
                        .setConverter(new DynamicJsonConverter())
                        .setClient(new OkClient(okHttpclient))
                        .build();
                restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

                directApi = restAdapter.create(Api.class);
            }
            return directApi;
        }
    }

}
