/*
 * Holder for a widget pin request, filled through its nested Builder; ShortcutHelper needs
 * widgetProvider and sends remoteViews as the preview.
 */
package com.sankuai.common.utils.shortcut;

import android.appwidget.AppWidgetProvider;
import android.widget.RemoteViews;

/**
 * A widget to pin: its provider class, label and preview views.
 */
final class WidgetShortcutInfo {
    String label;
    Class<? extends AppWidgetProvider> widgetProvider;
    RemoteViews remoteViews;

    static final class Builder {
        /**
         * build returns this same object, so setter calls after build still change it.
         */
        private final WidgetShortcutInfo info = new WidgetShortcutInfo();

        Builder setLabel(String label) {
            info.label = label;
            return this;
        }

        Builder setWidgetProvider(Class<? extends AppWidgetProvider> widgetProvider) {
            info.widgetProvider = widgetProvider;
            return this;
        }

        Builder setRemoteViews(RemoteViews remoteViews) {
            info.remoteViews = remoteViews;
            return this;
        }

        WidgetShortcutInfo build() {
            return info;
        }
    }
}
