/*
 * Holds everything needed for three ways of adding a shortcut: shortcut-manager fields (id,
 * labels, disabled message, icon, intents, rank), legacy broadcast fields (name, intent, icon
 * resource, duplicate) and widget fields (label, provider class, remote views). toShortcutSpec,
 * toShortcutInstallInfo and toWidgetShortcutInfo each copy one group into its own type. Instances
 * come from the nested builder or from a Parcel; writeToParcel and the Parcel constructor must
 * handle fields in exactly the same order.
 */
package com.sankuai.common.utils.shortcut;

import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

/**
 * Parcelable description of a shortcut, covering the legacy install broadcast,
 * the shortcut manager and widget based shortcuts.
 */
public class ShortcutInfoCompat implements Parcelable {


    /**
     * newArray returns a typed ShortcutInfoCompat array even though the creator is declared with
     * raw types.
     */
    public static final Creator<ShortcutInfoCompat> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new ShortcutInfoCompat(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ShortcutInfoCompat[size];
        }
    };

    private String label;
    private Class<? extends AppWidgetProvider> widgetProvider;
    private RemoteViews remoteViews;

    private ShortcutInfoCompat() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * made to the other.
     */
    protected ShortcutInfoCompat(Parcel in) {
        this.id = in.readString();
        this.shortLabel = in.readString();
        this.longLabel = in.readString();
        this.disabledMessage = in.readString();
        // The icon is read only on API 25 (N_MR1) and later, matching the same check when writing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.icon = (Icon) in.readParcelable(Icon.class.getClassLoader());
        }

        this.intents = in.createTypedArray(Intent.CREATOR);
        this.rank = in.readInt();
        this.name = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false.
        this.duplicate = in.readByte() != (byte) 0;
        this.intent = (Intent) in.readParcelable(Intent.class.getClassLoader());
        this.iconResId = in.readInt();
        this.alternateIntent = (Intent) in.readParcelable(Intent.class.getClassLoader());
        this.label = in.readString();
        // The provider travels as its class name; an empty name means none, and a class that
        // cannot be loaded leaves the field null instead of failing the whole read.
        try {
            String providerClassName = in.readString();
            if (!TextUtils.isEmpty(providerClassName)) {
                widgetProvider = (Class<? extends AppWidgetProvider>) Class.forName(providerClassName);
            }
        } catch (Exception e) {
            widgetProvider = null;
        }
        // Read last because it is written last.
        remoteViews = in.readParcelable(RemoteViews.class.getClassLoader());
    }

    final String getName() {
        return this.name;
    }

    final Intent getIntent() {
        return this.intent;
    }

    final Intent getAlternateIntent() {
        return this.alternateIntent;
    }

    /**
     * Copies only the legacy broadcast fields; the alternate intent is not part of the result.
     */
    final ShortcutInstallInfo toShortcutInstallInfo() {
        ShortcutInstallInfo.ShortcutInstallInfoBuilder builder = new ShortcutInstallInfo.ShortcutInstallInfoBuilder();
        builder.setName(this.name);
        builder.setIntent(this.intent);
        builder.setIconResId(this.iconResId);
        builder.setDuplicate(this.duplicate);
        return builder.build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    final boolean isDuplicate() {
        return this.duplicate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(shortLabel);
        dest.writeString(longLabel);
        dest.writeString(disabledMessage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            dest.writeParcelable(icon, flags);
        }
        dest.writeTypedArray(intents, flags);
        dest.writeInt(rank);
        dest.writeString(name);
        dest.writeByte(this.duplicate ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.intent, flags);
        dest.writeInt(iconResId);
        dest.writeParcelable(alternateIntent, flags);
        dest.writeString(label);
        // An empty string stands for no provider, which the Parcel constructor reads back as null.
        dest.writeString(widgetProvider == null ? "" : widgetProvider.getName());
        dest.writeParcelable(this.remoteViews, flags);
    }

    private String id;

    private String shortLabel;

    private String longLabel;

    private String disabledMessage;

    private Icon icon;

    private Intent[] intents;

    /**
     * Starts at Integer.MAX_VALUE and is passed as is to toShortcutSpec; the builder has no way to
     * set it.
     */
    private int rank = Integer.MAX_VALUE;

    private String name;

    /**
     * False unless the builder or a parcel sets it.
     */
    private boolean duplicate;

    private Intent intent;

    private int iconResId;

    private Intent alternateIntent;

    /**
     * Copies only the shortcut-manager fields into a ShortcutSpec.
     */
    final ShortcutSpec toShortcutSpec() {
        ShortcutSpec.Builder spec = new ShortcutSpec.Builder();
        spec.setId(this.id);
        spec.setShortLabel(this.shortLabel);
        spec.setLongLabel(this.longLabel);
        spec.setDisabledMessage(this.disabledMessage);
        spec.setIcon(icon);
        spec.setIntents(this.intents);
        spec.setRank(this.rank);
        return spec.build();
    }

    /**
     * Copies only the widget fields; the provider may be null after unparceling an unknown class.
     */
    final WidgetShortcutInfo toWidgetShortcutInfo() {
        WidgetShortcutInfo.Builder builder = new WidgetShortcutInfo.Builder();
        builder.setLabel(this.label);
        builder.setWidgetProvider(this.widgetProvider);
        builder.setRemoteViews(this.remoteViews);
        return builder.build();
    }

    final String getId() {
        return this.id;
    }

    public static final class ShortcutInfoCompatBuilder {
        /**
         * One instance is created up front and build returns that same object, so setters called
         * after build also change the result already handed out.
         */
        private ShortcutInfoCompat info = new ShortcutInfoCompat();

        public final ShortcutInfoCompat build() {
            return this.info;
        }

        public ShortcutInfoCompatBuilder disableDuplicate() {
            info.duplicate = false;
            return this;
        }

        public ShortcutInfoCompatBuilder setIcon(Icon icon) {
            info.icon = icon;
            return this;
        }

        public ShortcutInfoCompatBuilder setIntents(Intent[] intents) {
            info.intents = intents;
            return this;
        }

        public ShortcutInfoCompatBuilder setIntent(Intent intent) {
            info.intent = intent;
            return this;
        }

        public ShortcutInfoCompatBuilder setLongLabel(String s) {
            info.longLabel = s;
            return this;
        }

        public ShortcutInfoCompatBuilder setAlternateIntent(Intent intent) {
            info.alternateIntent = intent;
            return this;
        }

        public ShortcutInfoCompatBuilder setShortLabel(String s) {
            info.shortLabel = s;
            return this;
        }

        public ShortcutInfoCompatBuilder setId(String id) {
            info.id = id;
            return this;
        }

        public ShortcutInfoCompatBuilder setName(String name) {
            info.name = name;
            return this;
        }

        public ShortcutInfoCompatBuilder setLabel(String label) {
            info.label = label;
            return this;
        }

        /**
         * The class must be loadable by name when the object is unparceled, otherwise it is
         * dropped.
         */
        public ShortcutInfoCompatBuilder setWidgetProvider(Class<? extends AppWidgetProvider> cls) {
            info.widgetProvider = cls;
            return this;
        }

        public ShortcutInfoCompatBuilder setRemoteViews(RemoteViews remoteViews) {
            info.remoteViews = remoteViews;
            return this;
        }
    }

}
