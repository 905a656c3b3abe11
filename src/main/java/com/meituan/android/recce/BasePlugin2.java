/*
 * Gives ReccePlugin a do-nothing base: each callback here has an empty body, and the API map and
 * view-manager list getters return new empty collections, so a subclass overrides only the hooks
 * it needs.
 */
package com.meituan.android.recce;

import android.content.Context;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePlugin2 implements ReccePlugin {

    @Override
    final public Map<String, BaseBridge> getCustomApis() {
        return new HashMap<>();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void init(Context application) {

    }

    @Override
    public List getViewManagers() {
        return new ArrayList<>();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onBundleLoad(String jsAssetsUri) {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void attachRootView(RecceRootView rootView) {

    }
}
