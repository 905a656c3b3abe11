/*
 * Declares what a Recce plugin provides to its host: lifecycle hooks for prepare, start, resume,
 * pause, stop, reload and destroy, a name and version, the permissions it requires, custom bridge
 * APIs keyed by string, view managers, and a hook for attaching the root view.
 */
package com.meituan.android.recce;

import android.content.Context;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import java.util.List;
import java.util.Map;

public interface ReccePlugin {
    void onPrepare();

    void onResume();

    void onBundleLoad(String str);

    void onStart();

    String[] getRequiredPermissions();

    void onPause();

    Map<String, BaseBridge> getCustomApis();

    List getViewManagers();

    void onStop();

    void onReload();

    void init(Context context);

    void attachRootView(RecceRootView recceRootView);

    String getName();

    String getVersion();

    void onDestroy();
}
