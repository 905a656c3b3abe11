/*
 * A plain holder of the fields ShortcutInfo.Builder takes. It is filled through its nested
 * Builder, checked with isValid before ShortcutHelper pins or updates it, and turned into a
 * platform ShortcutInfo by toShortcutInfo.
 */
package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

/**
 * A shortcut in the form the platform ShortcutManager takes.
 */
final class ShortcutSpec {
    String id;
    String shortLabel;
    String longLabel;
    String disabledMessage;
    Icon icon;
    Intent[] intents;
    int rank;

    boolean isValid() {
        // The id, the short label and a non-null first intent are required; for example, intents =
        // {null} fails. The long label, disabled message and icon are optional.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(shortLabel) && intents != null && intents.length > 0 && intents[0] != null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    ShortcutInfo toShortcutInfo(Context context) {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id)
                .setShortLabel(shortLabel)
                .setIntents(intents)
                .setRank(rank);
        if (!TextUtils.isEmpty(longLabel)) {
            builder.setLongLabel(longLabel);
        }
        if (!TextUtils.isEmpty(disabledMessage)) {
            builder.setDisabledMessage(disabledMessage);
        }
        if (icon != null) {
            builder.setIcon(icon);
        }
        return builder.build();
    }

    static final class Builder {
        /**
         * The Builder writes into one spec and build returns that same object, so setter calls
         * after build still change it.
         */
        private final ShortcutSpec spec = new ShortcutSpec();

        Builder setId(String id) {
            spec.id = id;
            return this;
        }

        Builder setShortLabel(String shortLabel) {
            spec.shortLabel = shortLabel;
            return this;
        }

        Builder setLongLabel(String longLabel) {
            spec.longLabel = longLabel;
            return this;
        }

        Builder setDisabledMessage(String disabledMessage) {
            spec.disabledMessage = disabledMessage;
            return this;
        }

        Builder setIcon(Icon icon) {
            spec.icon = icon;
            return this;
        }

        Builder setIntents(Intent[] intents) {
            spec.intents = intents;
            return this;
        }

        Builder setRank(int rank) {
            spec.rank = rank;
            return this;
        }

        ShortcutSpec build() {
            return spec;
        }
    }
}
