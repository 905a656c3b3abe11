package com.meituan.android.mrn.utils;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;

/**
 * Finds the MRN page of a React context or scene.
 */
public class MRNSceneUtils {
    /** The MRN page showing the context's current Activity, or null. */
    public static IMRNScene getCurrentMRNScene(ReactContext reactContext) {
        Activity activity = reactContext == null ? null : reactContext.getCurrentActivity();
        return activity instanceof IMRNScene ? (IMRNScene) activity : null;
    }

    public static MRNSceneCompatDelegate getMRNSceneCompatDelegate(IMRNScene scene) {
        return scene instanceof MRNBaseActivity ? ((MRNBaseActivity) scene).getMRNDelegate() : null;
    }
}
