package com.sankuai.meituan.mapsdk.mapcore.preference;

/**
 * The map SDK's store of downloaded resource URLs (logos), kept apart from the cloud configs.
 */
public final class PreferenceStore extends MapPreference {

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
        super("mtmap_store");
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }
}
