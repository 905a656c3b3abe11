/*
 * Forwards device thermal status changes to the caller as "onThermalStateChangeEvent" events.
 * onThermalStateChange keeps a dispatcher and registers at most one PowerManager listener;
 * offThermalStateChange and onDestroy clear the dispatcher and unregister it. The listener hands
 * the raw status as text to a MetricsMarker callback, which maps platform levels to four coarse
 * levels through THERMAL_STATUS_MAP. The callback dispatches only while a dispatcher is held.
 * Below Android Q, or without a global context, nothing is registered, yet both calls still report
 * success.
 */
package com.meituan.msi.api.thermal;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.meituan.metrics.MetricsMarker;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.lifecycle.IContainerLifeCycle;

import java.util.HashMap;
import java.util.Map;

/**
 * 热学API
 */
@SuppressWarnings("WeakerAccess")
public class ThermalStateApi implements IMsiApi, IContainerLifeCycle {

    /**
     * Written by the on/off calls and read in the thermal callback, which may run on different
     * threads. While it is null, thermal events are dropped.
     */
    private volatile IMsiDispatcher mMsiDispatcher = null;

    //status code :
    private static final int THERMAL_STATE_UNKNOWN = -1;
    private static final int THERMAL_STATE_NORMAL = 1; //正常
    private static final int THERMAL_STATE_FAIR = 2; //较高
    private static final int THERMAL_STATE_SERIOUS = 3; //高
    private static final int THERMAL_STATE_CRITICAL = 4; //临界

    /**
     * Maps PowerManager statuses to coarse levels; for example, THERMAL_STATUS_SEVERE becomes 2
     * (FAIR). A status with no entry, such as THERMAL_STATUS_SHUTDOWN, ends up as -1 in the
     * callback.
     */
    private static final Map<Integer, Integer> THERMAL_STATUS_MAP = new HashMap<>();


    static {
        // -1 maps to itself, so an unknown status keeps the same code.
        THERMAL_STATUS_MAP.put(THERMAL_STATE_UNKNOWN, THERMAL_STATE_UNKNOWN);
        THERMAL_STATUS_MAP.put(PowerManager.THERMAL_STATUS_NONE, THERMAL_STATE_NORMAL);
        THERMAL_STATUS_MAP.put(PowerManager.THERMAL_STATUS_LIGHT, THERMAL_STATE_NORMAL);
        THERMAL_STATUS_MAP.put(PowerManager.THERMAL_STATUS_MODERATE, THERMAL_STATE_FAIR);
        THERMAL_STATUS_MAP.put(PowerManager.THERMAL_STATUS_SEVERE, THERMAL_STATE_FAIR);
        THERMAL_STATUS_MAP.put(PowerManager.THERMAL_STATUS_CRITICAL, THERMAL_STATE_SERIOUS);
        THERMAL_STATUS_MAP.put(PowerManager.THERMAL_STATUS_EMERGENCY, THERMAL_STATE_CRITICAL);
    }

    /**
     * 移除热学状态变化监听事件
     *
     * @param msiContext msiContext
     */
    @MsiApiMethod(onSerializedThread = true, name = "offThermalStateChange")
    public void offThermalStateChange(final MsiContext msiContext) {
        offThermalStateChange();
        msiContext.onSuccess(null);
    }

    /**
     * 监听热学状态变化。目前只在Android设备下生效。
     *
     * @param msiContext msiContext
     */
    @MsiApiMethod(onSerializedThread = true, name = "onThermalStateChange")
    public void onThermalStateChange(final MsiContext msiContext) {
        // Only the first dispatcher is kept until offThermalStateChange clears it; a later call
        // from another context does not replace it.
        if (null == mMsiDispatcher) {
            mMsiDispatcher = msiContext.getMsiDispatcher();
        }
        // Repeat calls are ignored by listenThermalStatus, so calling twice still registers a
        // single listener.
        listenThermalStatus(true);
        msiContext.onSuccess(null);
    }

    /**
     * 移除热学状态变化监听事件
     */
    private void offThermalStateChange() {
        // The dispatcher is cleared before unregistering, so a callback arriving in between is
        // dropped rather than dispatched.
        mMsiDispatcher = null;
        listenThermalStatus(false);
    }

    /**
     * Non-null exactly while a listener is registered, so it doubles as the registered-state flag.
     */
    private PowerManager.OnThermalStatusChangedListener mThermalListener;

    /**
     * Hands the system's thermal status changes on to the callback below.
     */
    private synchronized void listenThermalStatus(boolean listen) {
        Context context = ApiPortalGlobalEnv.getContext();
        // The last test returns when the state already matches the request: listen true with a
        // listener present, or false with none. Being synchronized keeps this check and the
        // assignment below together.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || context == null || listen == (mThermalListener != null)) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        if (listen) {
            mThermalListener = new PowerManager.OnThermalStatusChangedListener() {
                @Override
                public void onThermalStatusChanged(int status) {
                    // The int status is passed as a string and parsed back inside the callback.
                    mBatteryExceptionCallback.onThermalException(String.valueOf(status));
                }
            };
            powerManager.addThermalStatusListener(mThermalListener);
        } else {
            powerManager.removeThermalStatusListener(mThermalListener);
            mThermalListener = null;
        }
    }

    /**
     * Only destruction matters to this API; create, resume and pause do nothing.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Unregisters, so the system listener and dispatcher do not outlive the container.
        offThermalStateChange();
    }

    /**
     * Receives the relayed status; its return value is always null.
     */
    private final MetricsMarker mBatteryExceptionCallback = new MetricsMarker() {
        @Override
        public Map<String, Object> onThermalException(String thermalState) {
            if (mMsiDispatcher != null) {
                ThermalStateEventResponse thermalStateEventResponse = new ThermalStateEventResponse();
                // A status with no entry, or text that is not a number, carries -1.
                Integer msiState;
                try {
                    msiState = THERMAL_STATUS_MAP.get(Integer.valueOf(thermalState));
                } catch (NumberFormatException e) {
                    msiState = null;
                }
                thermalStateEventResponse.thermalState = msiState != null ? msiState : THERMAL_STATE_UNKNOWN;
                // Dispatched on the dispatcher read at the check above, through the volatile
                // field.
                mMsiDispatcher.dispatchEvent("onThermalStateChangeEvent", thermalStateEventResponse);
            }
            return null;
        }
    };
}
