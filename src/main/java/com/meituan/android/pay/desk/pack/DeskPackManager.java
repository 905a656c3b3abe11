package com.meituan.android.pay.desk.pack;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps, per page, where the pay desk opened from (its open source, such as a cashier pop-up) and
 * the scene it was last recorded in (such as the cashier's retain dialog).
 */
public final class DeskPackManager {
    private static final DeskPackManager INSTANCE = new DeskPackManager();

    private final Map<Activity, String> openSources = new WeakHashMap<>();
    private final Map<Activity, String> scenes = new WeakHashMap<>();

    private DeskPackManager() {
    }

    public static DeskPackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setOpenSource(Activity activity, String openSource) {
        if (activity != null) {
            openSources.put(activity, openSource);
        }
    }

    public synchronized void recordScene(Activity activity, String scene) {
        if (activity != null) {
            scenes.put(activity, scene);
        }
    }
}
