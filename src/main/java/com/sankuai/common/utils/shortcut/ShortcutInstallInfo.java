/*
 * Carries the data for the legacy install-shortcut broadcast: a display name, the intent the
 * shortcut launches, an icon resource id and a duplicate flag. ShortcutInfoCompat fills it through
 * the nested builder. createInstallIntent checks it with isValid and packs it into intent extras,
 * returning null when the check fails. The returned intent carries only extras; no action or
 * target is set here.
 */
package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Data for the legacy install-shortcut broadcast.
 */
final class ShortcutInstallInfo {

    private String name;
    private Intent intent;
    private int iconResId;
    private boolean duplicate;


    /**
     * Needs a non-empty name and an intent with both a component and an action; e.g. an intent
     * with an action but no component fails, so createInstallIntent returns null.
     */
    static boolean isValid(ShortcutInstallInfo info) {
        return null != info && !TextUtils.isEmpty(info.name) &&
                null != info.intent && null != info.intent.getComponent() && !TextUtils.isEmpty(info.intent.getAction());
    }

    final Intent getIntent() {
        return this.intent;
    }

    final String getName() {
        return this.name;
    }

    static Intent createInstallIntent(Context context, ShortcutInstallInfo info) {
        if (!ShortcutInstallInfo.isValid(info)) {
            return null;
        }
        Intent addShortcutIntent = new Intent();
        // The duplicate flag is stored under the plain key "duplicate".
        addShortcutIntent.putExtra("duplicate", info.duplicate);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.name);
        // The icon is resolved as a resource of the given context's package.
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, info.iconResId));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, info.intent);
        return addShortcutIntent;
    }

    /**
     * The constructor creates the instance, setters write straight into it, and build returns that
     * same object.
     */
    static final class ShortcutInstallInfoBuilder {
        ShortcutInstallInfo info;

        public ShortcutInstallInfo build() {
            return info;
        }

        public ShortcutInstallInfoBuilder setDuplicate(boolean duplicate) {
            info.duplicate = duplicate;
            return this;
        }

        public ShortcutInstallInfoBuilder setIntent(Intent intent) {
            info.intent = intent;
            return this;
        }

        public ShortcutInstallInfoBuilder setIconResId(int iconResId) {
            info.iconResId = iconResId;
            return this;
        }

        public ShortcutInstallInfoBuilder setName(String name) {
            info.name = name;
            return this;
        }

        public ShortcutInstallInfoBuilder() {
            this.info = new ShortcutInstallInfo();
        }
    }
}
