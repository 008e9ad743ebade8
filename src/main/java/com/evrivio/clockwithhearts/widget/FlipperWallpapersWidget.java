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
 * An app widget which shows wallpapers in a flipper with up and down vote buttons
 * to move between them.
 */

public class FlipperWallpapersWidget extends BaseWallpapersWidget {

    /**
     * Shared by customOnUpdate and the intent helpers; it holds only the views of the widget id
     * currently being built in the loop.
     */
    private RemoteViews rv;
    /**
     * Set by a vote broadcast and cleared by the first widget id in the next update, so at most
     * one flip is applied per vote.
     */
    private boolean isUpVote;
    private boolean isDownVote;

    @Override
    protected void customOnReceive(Context context, Intent intent) {
        // Listen to touch events
        if (intent.getAction().equals("wallpapers.widget.TOUCH_ACTION")) {
            // The position and image url arrive from the item's fill-in intent; without both, the
            // touch came from no item and is ignored.
            int position = intent.getIntExtra("wallpapers.widget.EXTRA_ITEM", -1);
            String fullResUrl = intent.getStringExtra("wallpaper_full_res");

            if (position != -1 && fullResUrl != null) {
                Intent i = new Intent(context, MainActivity.class);
                i.setAction("wallpapers.widget.TOUCH_ACTION");
                i.putExtra("wallpaper_full_res", fullResUrl);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Starting an activity from a broadcast receiver context needs NEW_TASK; CLEAR_TOP
                // reuses an existing MainActivity on top of the task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }

        // The vote branches call onUpdate directly, so they need the manager that the framework
        // would otherwise pass in.
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);

        // Listen to Up Vote action
        if (intent.getAction().equals("wallpapers.widget.UP_VOTE_ACTION")) {
            // Defaults to the invalid widget id 0 when the extra is missing, which is then updated.
            int widgetID = intent.getIntExtra("wallpapers.widget.EXTRA_ITEM", AppWidgetManager.INVALID_APPWIDGET_ID);
            isUpVote = true;
            // Calling onUpdate on this instance keeps the flag set above, because receivers are
            // recreated per broadcast and fields do not survive otherwise.
            onUpdate(context, mgr, new int[]{widgetID});
        }

        // Listen to Down Vote action
        if (intent.getAction().equals("wallpapers.widget.DOWN_VOTE_ACTION")) {
            int widgetID = intent.getIntExtra("wallpapers.widget.EXTRA_ITEM", AppWidgetManager.INVALID_APPWIDGET_ID);
            isDownVote = true;
            onUpdate(context, mgr, new int[]{widgetID});
        }

        // Listen to OnSuccess data changes
        if (intent.getAction().equals("on_success_action")) {
            int widgetID = intent.getIntExtra("wallpapers.widget.EXTRA_ITEM", AppWidgetManager.INVALID_APPWIDGET_ID);
            // Sent by the factory after a network load; makes the flipper call getCount and
            // getViewAt again for the new list.
            mgr.notifyAppWidgetViewDataChanged(widgetID, R.id.av_flipper);
        }
    }

    @Override
    protected void customOnUpdate(Context context, AppWidgetManager appWidgetManager,
                        int[] appWidgetIds) {

        // An empty id array does nothing; a vote flag then stays set only on this short-lived
        // receiver instance.
        for (int appWidgetId : appWidgetIds) {
            // Here we setup the intent which points to the WallpapersWidgetService which will
            // provide the views for this collection.
            Intent intent = new Intent(context, WallpapersWidgetService.class);
            // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Here we are using an extra to know who triggered our WallpapersWidgetService intent
            intent.putExtra("sender_information", 1);
            // Makes each widget id's intent differ by data, so the service binds a separate
            // factory per widget instead of sharing one.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            rv = new RemoteViews(context.getPackageName(), R.layout.wallpapers_widget_flipper);
            rv.setRemoteAdapter(R.id.av_flipper, intent);

            // Down vote has priority if both flags were set, and only the matching flag is
            // cleared.
            if (isDownVote) {
                rv.showNext(R.id.av_flipper);
                isDownVote = false;
            } else if (isUpVote) {
                rv.showPrevious(R.id.av_flipper);
                isUpVote = false;
            }

            sendTouchIntent(context, appWidgetId);
            sendUpVoteIntent(context, appWidgetId);
            sendDownVoteIntent(context, appWidgetId);

            // Replaces the widget's whole view tree; the flip, adapter and click intents must all
            // be on rv before this call.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    private void sendTouchIntent(Context context, int appWidgetId) {

        // Here we setup the a pending intent template. Individuals items of a collection
        // cannot setup their own pending intents, instead, the collection as a whole can
        // setup a pending intent template, and the individual items can set a fillInIntent
        // to create unique behavior on an item to item basis.
        Intent touchIntent = new Intent(context, FlipperWallpapersWidget.class);
        touchIntent.setAction("wallpapers.widget.TOUCH_ACTION");
        touchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Request code 0 and the same action for every widget id means FLAG_UPDATE_CURRENT
        // overwrites extras, so all widgets share the last id put here.
        PendingIntent touchPendingIntent =
                PendingIntent.getBroadcast(context, 0, touchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.av_flipper, touchPendingIntent);
    }

    private void sendUpVoteIntent(Context context, int appWidgetId) {

        // Here we setup the a pending intent which points to the current class.
        // An up vote shows the previous wallpaper in the flipper.
        Intent upVoteIntent = new Intent(context, FlipperWallpapersWidget.class);
        upVoteIntent.setAction("wallpapers.widget.UP_VOTE_ACTION");
        // Pass the widget id so the right widget gets updated
        upVoteIntent.putExtra("wallpapers.widget.EXTRA_ITEM", appWidgetId);
        PendingIntent upVotePendingIntent =
                PendingIntent.getBroadcast(context, appWidgetId, upVoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.ll_up_vote, upVotePendingIntent);
    }

    private void sendDownVoteIntent(Context context, int appWidgetId) {

        // Here we setup the a pending intent which points to the current class.
        // A down vote shows the next wallpaper in the flipper.
        Intent downVoteIntent = new Intent(context, FlipperWallpapersWidget.class);
        downVoteIntent.setAction("wallpapers.widget.DOWN_VOTE_ACTION");
        // Pass the widget id so the right widget gets updated
        downVoteIntent.putExtra("wallpapers.widget.EXTRA_ITEM", appWidgetId);
        PendingIntent downVotePendingIntent =
                PendingIntent.getBroadcast(context, appWidgetId, downVoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.ll_down_vote, downVotePendingIntent);
    }
}
