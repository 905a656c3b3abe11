/*
 * Keeps one sensor implementation per key derived from a token, and passes the container's resume
 * and pause state on to every stored implementation. getImplementAndCreate first looks up
 * getKey(token). If nothing is stored, it gets a sensor manager from the privacy layer, asks
 * createImplement for a new instance and seeds it with the current active flag. onDestroy stops
 * and drops all implementations, and map access is synchronized on the module instance.
 */
package com.meituan.msi.api.device;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lifecycle.IContainerLifeCycle;

import java.util.HashMap;
import java.util.Map;

public abstract class DeviceModule<T extends BaseSensorModule> implements IContainerLifeCycle {

    /**
     * Keyed by getKey(token) rather than the raw token, so tokens that map to the same key share
     * one implementation.
     */
    private Map<String, T> tokenImplementMap = new HashMap();// token映射实现

    private boolean bActive = false;

    public DeviceModule() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // 移除所有sensor 的listener
        clean(null);
    }

    /**
     * Stops each implementation with the given context, which is null when called from onDestroy,
     * then empties the map so that later lookups create fresh instances.
     */
    private synchronized void clean(final MsiContext msiContext) {
        for (Map.Entry<String, T> entry : tokenImplementMap.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                entry.getValue().stopModule(msiContext);
            }
        }
        tokenImplementMap.clear();
    }

    public abstract String getKey(String token);

    protected synchronized T getImplement(String token) {
        String key = getKey(token);
        if (tokenImplementMap.containsKey(key)) {
            return tokenImplementMap.get(key);
        }
        return null;
    }

    protected synchronized T getImplementAndCreate(String token, final MsiContext msiContext) {
        // Only a resumed activity switches the module to active; otherwise bActive keeps its
        // previous value, so a call made while paused does not activate sensors.
        if (msiContext.getActivity() != null && msiContext.getLifecycleState() != null && msiContext.getLifecycleState().equals(Lifecycle.State.RESUMED)) {
            // 如果api中，生命周期是RESUMED状态，才允许被Active
            setActive(true);
            bActive = true;
        }

        T impl = getImplement(token);
        if (impl != null) {
            return impl;
        }

        MtSensorManager sensorManager = Privacy.createSensorManager(
                ApiPortalGlobalEnv.getContext(),
                token);

        // When the privacy layer returns no sensor manager, nothing is stored and null is
        // returned, so callers must handle a null implementation.
        if (sensorManager != null) {
            impl = createImplement(sensorManager, token);
            impl.setActive(this.bActive);
            String key = getKey(token);
            tokenImplementMap.put(key, impl);
        }

        return impl;
    }

    public abstract T createImplement(@NonNull MtSensorManager sensorManager, String token);

    @Override
    public void onPause() {
        setActive(false);
        bActive = false;
    }

    @Override
    public void onResume() {
        setActive(true);
        bActive = true;
    }

    protected synchronized void setActive(boolean active) {
        for (Map.Entry<String, T> entry : tokenImplementMap.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                T impl = entry.getValue();
                impl.setActive(active);
            }
        }
    }

    /**
     * Maps an interval code to milliseconds: 1 gives 20, 2 gives 60, and any other value,
     * including 0 or a negative, gives 200.
     */
    public static int getInterval(int interval) {

        switch (interval) {
            case 1:
                return 20;
            case 2:
                return 60;
            default:
                return 200;
        }
    }
}
