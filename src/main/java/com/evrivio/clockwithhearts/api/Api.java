/*
 * Declares the server calls as a Retrofit interface. Each method's annotations build an HTTP
 * request, and the result arrives later in the trailing Callback, so the methods return nothing.
 * NetService binds instances to different base URLs, so the same method runs against whichever
 * endpoint its Api was built for. Argument position, not parameter name, decides which short query
 * or field key a value fills.
 */
package com.evrivio.clockwithhearts.api;

import com.evrivio.clockwithhearts.api.response.HyperpushResponse;
import com.evrivio.clockwithhearts.api.response.MultiKeyboardResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * This is used by Retrofit to construct the {@link Api} class at runtime
 */
public interface Api {


    /**
     * The no-store, no-cache request header asks caches not to keep or reuse this response, so the
     * disk cache NetService attaches does not answer it from stored data.
     */
    @GET("/api/theme/settings")
    @Headers("Cache-Control: no-store, no-cache")
    public void getSettings(@Query("tv") int templateVersion, @Query("t") int theme, @Query("l") String language, @Query("c") String clientVersion, @Query("cr") String carrier, @Query("e") int experiment, @Query("ds") String deviceSerial, @Query("dst") float displayDensity, @Query("s") String screen, @Query("p") String registerAfterPurchase, @Query("sv") int sdkVersion, Callback<ServerResponse> cb);

    /**
     * Unlike getSettings this call sends no Cache-Control header, so the shared disk cache may
     * answer it as the server's response headers allow. The first int goes to tv and the second to
     * t, the same positions getSettings uses.
     */
    @GET("/api/theme/updates")
    public void getUpdates(@Query("tv") int theme, @Query("t") int templateVersion, @Query("l") String language, @Query("c") String clientVersion, @Query("cr") String carrier, @Query("e") int experiment, @Query("ds") String deviceSerial, @Query("dst") float displayDensity, @Query("s") String screen, Callback<ServerResponse> cb);

    @GET("/api/theme/hyperpush")
    @Headers("Cache-Control: no-store, no-cache")
    public void getHyperpush(@Query("tv") int theme, @Query("t") int templateVersion, @Query("l") String language, @Query("c") String clientVersion, @Query("cr") String carrier, @Query("e") int experiment, @Query("ds") String deviceSerial, @Query("dst") float displayDensity, @Query("s") String screen, @Query("z") int binaryVersion, Callback<HyperpushResponse> cb);

    /**
     * Sent as a form-encoded POST body instead of query parameters, and the reply reaches the
     * callback untyped as Object.
     */
    @FormUrlEncoded
    @POST("/api/theme/register")
    public void register(@Field("t") int t, @Field("d") int d, @Field("r") String referrer, @Field("u") String source, @Field("l") String language, @Field("c") String clientVersion, @Field("cr") String carrier, @Field("ds") String deviceSerial, @Field("e") int experiment, @Field("s") String screen, Callback<Object> cb);


    @GET("/download")
    public void getRealTimeDownloads(@Query("c") String clientVersion, @Query("l") String language, @Query("t") int theme, @Query("bv") int binaryVersion, @Query("ds") String deviceSerial, @Query("id") String installId, Callback<Object> cb);

    @GET("/referrer")
    public void logReferrer(@Query("id") String id, @Query("r") String referrer, Callback<Object> cb);

    @GET("/experiments/event")
    public void trackEvent(@Query("a") String action, @Query("v") int value, Callback<Object> cb);

    /**
     * Takes no arguments, and its reply is converted into the MultiKeyboardResponse type that
     * MultiKeyboard stores and restores.
     */
    @GET("/beta-api/multikeyboards.json")
    @Headers("Cache-Control: no-store, no-cache")
    public void getMultiKeyboard(Callback<MultiKeyboardResponse> cb);
}
