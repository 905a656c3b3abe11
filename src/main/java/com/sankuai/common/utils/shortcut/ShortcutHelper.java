/*
 * Each public operation first asks isSupported whether the launcher path for that shortcut type
 * and operation exists on this device and API level. It then turns the caller's ShortcutInfoCompat
 * into the form that path takes: an install broadcast intent, a ShortcutSpec or a
 * WidgetShortcutInfo. The outcome comes back as a ThreadPoolConfig code and message. Update and
 * delete work only for type 2, and hasShortcut answers for types 2 and 3. The launcher requests
 * run inside try blocks, so an exception there becomes a failed result or false.
 */
package com.sankuai.common.utils.shortcut;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Puts shortcuts on the launcher. Shortcut types: 1 the legacy install broadcast, 2 a pinned
 * shortcut of the ShortcutManager, 3 a pinned widget. Operations: 1 add, 17 update, 256 delete,
 * anything else a query.
 */
public final class ShortcutHelper {
    public static final int TYPE_INSTALL = 1;
    public static final int TYPE_PIN = 2;
    public static final int TYPE_WIDGET = 3;
    public static final int OP_ADD = 1;
    public static final int OP_UPDATE = 17;
    public static final int OP_DELETE = 256;
    /**
     * The broadcast action set on the intent that ShortcutInstallInfo builds for type 1.
     */
    static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private ShortcutHelper() {
    }

    private static ShortcutManager shortcutManager(Context context) {
        // Null below API 25, where ShortcutManager does not exist; isSupported relies on this null
        // to reject type 2.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? context.getSystemService(ShortcutManager.class) : null;
    }

    public static boolean isSupported(Context context, int shortcutType, int operationType) {
        if (context == null) {
            return false;
        }
        switch (shortcutType) {
            case TYPE_INSTALL:
                // Type 1 supports only adding; it cannot be queried, updated or deleted.
                return operationType == OP_ADD;
            case TYPE_PIN: {
                ShortcutManager manager = shortcutManager(context);
                if (manager == null) {
                    return false;
                }
                // && binds tighter than ||, so any operation other than add needs only the manager
                // (API 25+), while add needs API 26 and launcher support; on API 25, for example,
                // update gives true and add gives false.
                return operationType != OP_ADD || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinShortcutSupported();
            }
            case TYPE_WIDGET: {
                // Widget pinning needs API 26; widgets cannot be updated or deleted here, and
                // other operations such as a query pass once a manager exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || operationType == OP_UPDATE || operationType == OP_DELETE) {
                    return false;
                }
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                return manager != null && (operationType != OP_ADD || manager.isRequestPinAppWidgetSupported());
            }
            default:
                return false;
        }
    }

    public static ThreadPoolConfig addShortcut(Context context, ShortcutInfoCompat info, int shortcutType) {
        if (!isSupported(context, shortcutType, OP_ADD)) {
            // isSupported also returns false for a null context, so that case ends here too.
            return new ThreadPoolConfig(ThreadPoolConfig.CODE_NOT_SUPPORTED, "type " + shortcutType + " cannot be added here");
        }
        try {
            switch (shortcutType) {
                case TYPE_INSTALL: {
                    Intent intent = ShortcutInstallInfo.createInstallIntent(context, info.toShortcutInstallInfo());
                    // A null intent means the info lacked the name, intent component or action
                    // listed in the message.
                    if (intent == null) {
                        return new ThreadPoolConfig(ThreadPoolConfig.CODE_INVALID, "name, intent component and action are needed");
                    }
                    intent.setAction(ACTION_INSTALL_SHORTCUT);
                    context.sendBroadcast(intent);
                    return ThreadPoolConfig.success();
                }
                case TYPE_PIN: {
                    ShortcutSpec spec = info.toShortcutSpec();
                    if (!spec.isValid()) {
                        return new ThreadPoolConfig(ThreadPoolConfig.CODE_INVALID, "id, label and intent are needed");
                    }
                    // The manager cannot be null here, because isSupported passed type 2 add only
                    // with a manager on API 26+, which requestPinShortcut needs. The null callback
                    // means no notice comes back when the user accepts.
                    boolean ok = shortcutManager(context).requestPinShortcut(spec.toShortcutInfo(context), null);
                    return ok ? ThreadPoolConfig.success() : new ThreadPoolConfig(ThreadPoolConfig.CODE_FAILED, "pin request refused");
                }
                // Only type 3 reaches this branch, because isSupported rejected every other type
                // for add.
                default: {
                    WidgetShortcutInfo widget = info.toWidgetShortcutInfo();
                    if (widget.widgetProvider == null) {
                        return new ThreadPoolConfig(ThreadPoolConfig.CODE_INVALID, "no widget provider");
                    }
                    Bundle extras = null;
                    if (widget.remoteViews != null) {
                        extras = new Bundle();
                        // The preview views go to the launcher under EXTRA_APPWIDGET_PREVIEW;
                        // without them the extras stay null.
                        extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, widget.remoteViews);
                    }
                    boolean ok = AppWidgetManager.getInstance(context).requestPinAppWidget(
                            new ComponentName(context, widget.widgetProvider), extras, null);
                    // true means the launcher took the request, not that the user has placed the
                    // widget.
                    return ok ? ThreadPoolConfig.success() : new ThreadPoolConfig(ThreadPoolConfig.CODE_FAILED, "pin request refused");
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null".
            return new ThreadPoolConfig(ThreadPoolConfig.CODE_FAILED, String.valueOf(e.getMessage()));
        }
    }

    public static ThreadPoolConfig updateShortcut(Context context, ShortcutInfoCompat info, int shortcutType) {
        // Only type 2 gets past this check.
        if (!isSupported(context, shortcutType, OP_UPDATE) || shortcutType != TYPE_PIN) {
            return new ThreadPoolConfig(ThreadPoolConfig.CODE_NOT_SUPPORTED, "type " + shortcutType + " cannot be updated");
        }
        ShortcutSpec spec = info.toShortcutSpec();
        if (!spec.isValid()) {
            return new ThreadPoolConfig(ThreadPoolConfig.CODE_INVALID, "id, label and intent are needed");
        }
        try {
            boolean ok = shortcutManager(context).updateShortcuts(Collections.singletonList(spec.toShortcutInfo(context)));
            return ok ? ThreadPoolConfig.success() : new ThreadPoolConfig(ThreadPoolConfig.CODE_FAILED, "update refused");
        } catch (Exception e) {
            return new ThreadPoolConfig(ThreadPoolConfig.CODE_FAILED, String.valueOf(e.getMessage()));
        }
    }

    public static ThreadPoolConfig deleteShortcut(Context context, ShortcutInfoCompat info, int shortcutType) {
        // An empty id cannot name a shortcut, so it is rejected before any platform call.
        if (!isSupported(context, shortcutType, OP_DELETE) || shortcutType != TYPE_PIN || TextUtils.isEmpty(info.getId())) {
            return new ThreadPoolConfig(ThreadPoolConfig.CODE_NOT_SUPPORTED, "type " + shortcutType + " cannot be deleted");
        }
        try {
            List<String> ids = Collections.singletonList(info.getId());
            ShortcutManager manager = shortcutManager(context);
            // Disabling acts on a pinned copy, which removeDynamicShortcuts does not take off the
            // launcher; hasShortcut then treats it as gone because it checks isEnabled.
            manager.disableShortcuts(ids);
            manager.removeDynamicShortcuts(ids);
            return ThreadPoolConfig.success();
        } catch (Exception e) {
            return new ThreadPoolConfig(ThreadPoolConfig.CODE_FAILED, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Whether the shortcut is on the launcher: a pinned shortcut with its id, or a placed widget of
     * its provider. The install broadcast gives no answer, so type 1 reports false.
     */
    public static boolean hasShortcut(Context context, ShortcutInfoCompat info, int shortcutType) {
        try {
            if (shortcutType == TYPE_PIN) {
                ShortcutManager manager = shortcutManager(context);
                // hasShortcut does not call isSupported, so it checks for the manager itself.
                if (manager == null || TextUtils.isEmpty(info.getId())) {
                    return false;
                }
                for (ShortcutInfo pinned : manager.getPinnedShortcuts()) {
                    // A match needs both the same id and an enabled shortcut; a shortcut disabled
                    // by deleteShortcut does not count.
                    if (info.getId().equals(pinned.getId()) && pinned.isEnabled()) {
                        return true;
                    }
                }
                return false;
            }
            if (shortcutType == TYPE_WIDGET) {
                WidgetShortcutInfo widget = info.toWidgetShortcutInfo();
                // Any placed instance of the provider counts: one id from getAppWidgetIds is
                // enough for true.
                return widget.widgetProvider != null && AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(new ComponentName(context, widget.widgetProvider)).length > 0;
            }
        } catch (Exception e) {
            return false;
        }
        // Reached for type 1 and for unknown types.
        return false;
    }
}
