package com.evrivio.clockwithhearts.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.api.NetService;
import com.evrivio.clockwithhearts.api.request.SettingsRequest;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.api.response.WallpaperResponse;
import com.evrivio.clockwithhearts.util.AnalyticsUtil;
import com.evrivio.clockwithhearts.util.Global;
import com.evrivio.clockwithhearts.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This is the factory that provides the wallpaper views for the widget collections.
 */

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Application context, supplied by the service, so it outlives the binding that created this
     * factory.
     */
    private Context mContext;
    /**
     * Filled by the settings callback on the main thread while the binder thread reads it.
     */
    private List<WallpaperResponse> wallpaperResponses = Collections.synchronizedList(new ArrayList<WallpaperResponse>());
    private int appWidgetId;
    /**
     * 1 means the flipper widget and 2 the stack widget; any other value, including the default
     * 101, sends no success broadcast.
     */
    private int senderInfo;
    private SharedPreferences sharedPreferences;

    /**
     * Instantiate the RemoteViewsFactory &
     * Initialize the global variables.
     *
     * @param context  Here we get the application context
     * @param intent   The intent which was initially bound.
     */
    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Here we get the data from sender which has called the intent
        senderInfo = intent.getIntExtra("sender_information", 101);
    }

    @Override
    public void onCreate() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean isJsonAvailable = sharedPreferences.getBoolean("is_settings_json_available", false);

        Log.v("widget_log", "Wallpapers_Widget_Create");
        AnalyticsUtil.getInstance().sendEvent("Wallpapers_Widget_Create", "Show", "Widgets_Screen");

        // In onCreate() we should check for internet connection and load data
        if (!Utils.haveNetworkConnection(mContext) && isJsonAvailable) {
            loadFromJson();
        } else {
            loadSettingsConfig(mContext);
        }
    }

    /**
     * Intentionally a no-op; the list is filled once in onCreate and later changes come only from
     * the async callback.
     */
    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDestroy() {
        // After this the list is null, so getCount would throw if still called.
        if (wallpaperResponses != null) {
            wallpaperResponses = null;
        }

        Log.v("widget_log", "Wallpapers_Widget_Delete");
        AnalyticsUtil.getInstance().sendEvent("Wallpapers_Widget_Delete", "Show", "Widgets_Screen");
    }

    @Override
    public int getCount() {
        return wallpaperResponses.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        RemoteViews rv;

        // A null list means the factory was destroyed; an empty item layout is returned rather
        // than failing.
        if (wallpaperResponses != null) {

            // Let's instantiate the wallpapers_widget_item RemoteViews object now
            rv = new RemoteViews(mContext.getPackageName(), R.layout.wallpapers_widget_item);

            // Here we use Picasso to load the tmb image by the current item url
            Bitmap bitmap = null;
            try {
                // Blocking get is allowed here because getViewAt runs on a binder thread, not the
                // main thread.
                bitmap = Picasso.with(mContext).load(wallpaperResponses.get(position).tmbUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A failed download leaves bitmap null and the item shows no image.
            rv.setImageViewBitmap(R.id.iv_wallpaper_widget, bitmap);

            // Next, we set a fill-intent which will be used to fill-in the pending intent template
            // return in remote widget on click
            Bundle extras = new Bundle();
            // The position lets the receiver tell an item click from a click carrying no fill-in
            // data.
            extras.putInt("wallpapers.widget.EXTRA_ITEM", position);
            extras.putString("wallpaper_full_res", wallpaperResponses.get(position).imgUrl);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.iv_wallpaper_widget, fillInIntent);

        } else rv = new RemoteViews(mContext.getPackageName(), R.layout.wallpapers_widget_item);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null makes the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so reordering the list changes which item an id points to even though
        // hasStableIds says true.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void loadSettingsConfig(final Context context) {
        Global.initCoreConfig();

        final SettingsRequest sr = Global.buildSettingsRequest(context);

        NetService.getRestApi("cdn", context).getSettings(
                sr.tv,
                sr.t,
                sr.l,
                sr.c,
                sr.cr,
                sr.e,
                sr.ds,
                sr.dst,
                sr.s,
                sr.p,
                sr.sv,
                mCallback);
    }

    private void loadFromJson() {

        ServerResponse serverResponse = Utils.readServerResponseFromSharedPref(mContext);

        if (serverResponse != null) {
            if (serverResponse.wallpapers != null) {
                for (WallpaperResponse wallpaperResponse : serverResponse.wallpapers) {
                    // Appends rather than replaces, so a second call would duplicate items.
                    wallpaperResponses.add(wallpaperResponse);
                }
            }
        }
    }

    Callback<ServerResponse> mCallback = new Callback<ServerResponse>() {
        @Override
        public void success(final ServerResponse serverResponse, Response response) {
            // A reply after onDestroy finds no list, and one without wallpapers adds none, as on
            // the cached path.
            if (wallpaperResponses != null && serverResponse.wallpapers != null) {
                for (WallpaperResponse wallpaperResponse : serverResponse.wallpapers) {
                    wallpaperResponses.add(wallpaperResponse);
                }
            }

            // Configure a Gson object for converting the Settings object to JSON and vice versa.
            final Gson gson = new GsonBuilder().create();

            // The JSON is stored before the flag is set, so the flag never reports a cache that
            // was not written.
            sharedPreferences.edit().putString("settings_json", gson.toJson(serverResponse)).commit();
            sharedPreferences.edit().putBoolean("is_settings_json_available", true).commit();

            updateOnSuccess();
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    /**
     * Tells the owning widget to refresh its collection so the newly added items are displayed.
     */
    private void updateOnSuccess() {

        switch (senderInfo) {

            case 1:
                // Send broadcast on successfully downloaded data for Flipper app widget
                Intent onSuccessIntent1 = new Intent(mContext, FlipperWallpapersWidget.class);
                onSuccessIntent1.setAction("on_success_action");
                onSuccessIntent1.putExtra("wallpapers.widget.EXTRA_ITEM", appWidgetId);
                mContext.sendBroadcast(onSuccessIntent1);
                break;
            case 2:
                // Send broadcast on successfully downloaded data for Stack app widget
                Intent onSuccessIntent2 = new Intent(mContext, StackWallpapersWidget.class);
                onSuccessIntent2.setAction("on_success_action");
                onSuccessIntent2.putExtra("wallpapers.widget.EXTRA_ITEM", appWidgetId);
                mContext.sendBroadcast(onSuccessIntent2);

                break;
        }
    }
}
