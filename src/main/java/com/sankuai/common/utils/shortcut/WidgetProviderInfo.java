package com.sankuai.common.utils.shortcut;

import android.appwidget.AppWidgetProvider;
import android.widget.RemoteViews;

/**
 * A widget the app offers to pin, found through ServiceLoader by its provider id.
 */
public interface WidgetProviderInfo {
    Class<? extends AppWidgetProvider> getWidgetProvider();

    RemoteViews getRemoteViews();
}
