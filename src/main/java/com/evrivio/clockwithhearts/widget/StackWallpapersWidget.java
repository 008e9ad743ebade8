package com.evrivio.clockwithhearts.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;

/**
 * An app widget which shows wallpapers in a stack view. The views for each item
 * are provided by the factory of WallpapersWidgetService.
 */
public class StackWallpapersWidget extends BaseWallpapersWidget {
    /**
     * Reset for each widget id in customOnUpdate; sendTouchIntent writes into the current one.
     */
    private RemoteViews rv;

    @Override
    protected void customOnReceive(Context context, Intent intent) {
        // Listen to touch events
        if (intent.getAction().equals("wallpapers.widget.TOUCH_ACTION")) {
            int position = intent.getIntExtra("wallpapers.widget.EXTRA_ITEM", -1);
            String fullResUrl = intent.getStringExtra("wallpaper_full_res");

            // Touches without a fill-in position and url are dropped.
            if (position != -1 && fullResUrl != null) {
                Intent i = new Intent(context, MainActivity.class);
                i.setAction("wallpapers.widget.TOUCH_ACTION");
                i.putExtra("wallpaper_full_res", fullResUrl);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }
        }

        // Listen to OnSuccess data changes
        if (intent.getAction().equals("on_success_action")) {
            // Defaults to the invalid widget id 0 when the extra is missing.
            int widgetID = intent.getIntExtra("wallpapers.widget.EXTRA_ITEM", AppWidgetManager.INVALID_APPWIDGET_ID);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            mgr.notifyAppWidgetViewDataChanged(widgetID, R.id.stack_view);
        }
    }

    @Override
    protected void customOnUpdate(Context context, AppWidgetManager appWidgetManager,
                                  int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            // Here we setup the intent which points to the WallpapersWidgetService which will
            // provide the views for this collection.
            Intent intent = new Intent(context, WallpapersWidgetService.class);
            // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Here we are using an extra to know who triggered our WallpapersWidgetService intent
            intent.putExtra("sender_information", 2);
            // The data uri makes the intent unique per widget id, so each widget gets its own
            // factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            rv = new RemoteViews(context.getPackageName(), R.layout.wallpapers_widget_stack);
            rv.setRemoteAdapter(R.id.stack_view, intent);
            // Must run after rv is created, since it adds the click template to it.
            sendTouchIntent(context, appWidgetId);

            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    private void sendTouchIntent(Context context, int appWidgetId) {
        // Here we setup the a pending intent template. Individuals items of a collection
        // cannot setup their own pending intents, instead, the collection as a whole can
        // setup a pending intent template, and the individual items can set a fillInIntent
        // to create unique behavior on an item to item basis.
        Intent touchIntent = new Intent(context, StackWallpapersWidget.class);
        touchIntent.setAction("wallpapers.widget.TOUCH_ACTION");
        touchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent touchPendingIntent =
                PendingIntent.getBroadcast(context, 0, touchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.stack_view, touchPendingIntent);
    }
}
