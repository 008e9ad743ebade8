package com.evrivio.clockwithhearts.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Since the collection widget has a factory to populate its child views,
 * we just need to extend the RemoteViewsService to populate app widget collections.
 */
public class WallpapersWidgetService extends RemoteViewsService {
    /**
     * A new factory is made for each distinct intent; the widget id and sender type are read from
     * it.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
