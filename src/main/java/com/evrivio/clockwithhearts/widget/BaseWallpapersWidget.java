package com.evrivio.clockwithhearts.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * This is a base {@link android.appwidget.AppWidgetProvider} class for widgets.
 * It intercepts broadcasts and updates and hands them to subclasses
 * before passing them along to the default implementation.
 */
public abstract class BaseWallpapersWidget extends AppWidgetProvider {
    
    /**
     * Every broadcast, including the vote, touch and success actions defined by subclasses,
     * reaches the subclass hook first; the framework version then dispatches only the standard
     * widget actions.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before super, so state a subclass sets here is already in place when
        // super.onReceive triggers onUpdate.
        customOnReceive(context, intent);
        super.onReceive(context, intent);
    }
    
    /**
     * Because AppWidgetProvider.onReceive calls onUpdate for update broadcasts, this path also
     * runs the subclass hook before the framework default.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        customOnUpdate(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * A subclass should do its own onReceive operations in this method.
     * It is called before the super class' version of onReceive.
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     * @see AppWidgetProvider#onReceive(Context, Intent)
     */
    protected abstract void customOnReceive(Context context, Intent intent);
    
    /**
     * A subclass should do its own onUpdate operations in this method.
     * It is called before the super class' version of onUpdate.
     * @param context The Context in which this receiver is running.
     * @param appWidgetManager A AppWidgetManager object you can call updateAppWidget on.
     * @param appWidgetIds The appWidgetIds for which an update is needed. Note that this
     * may be all of the AppWidget instances for this provider, or just a subset of them.
     * @see AppWidgetProvider#onUpdate(Context, AppWidgetManager, int[]) 
     */
    protected abstract void customOnUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds);

}
