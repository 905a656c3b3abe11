/*
 * Forwards changes in the system power-save mode to the dispatcher as "onBatteryInfoChange"
 * events. register stores the dispatcher and then registers a broadcast receiver for the action
 * that BatteryUtils reports. On each broadcast the receiver reads the current low-power state and
 * dispatches it in a BatteryInfoChangeEvent. unRegister detaches the receiver again.
 */
package com.meituan.msi.api.batteryinfo.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.msi.api.batteryinfo.BatteryInfoChangeEvent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.module.ApiModule;
import com.meituan.msi.util.BatteryUtils;

public class OnBatteryInfoChangeEvent implements ApiModule {
    private IMsiDispatcher mDispatcherWrapper;

    private static final String HUAWEI_POWER_SAVE_ACTION = "huawei.intent.action.POWER_MODE_CHANGED_ACTION";
    private static final String XIAOMI_POWER_SAVE_ACTION = "miui.intent.action.POWER_SAVE_MODE_CHANGED";

    /**
     * The action is resolved once, when the class loads, and every registration uses it.
     */
    private static final String sPowerSaveAction = BatteryUtils.getPowerSaveModeAction();

    //监听省电模式的广播
    private final BroadcastReceiver powerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no dispatcher has been set are dropped.
            if (mDispatcherWrapper != null) {
                // The state is queried fresh from BatteryUtils rather than taken from the
                // broadcast intent.
                boolean mIsLowPowerModeEnabled = BatteryUtils.getLowPowerMode(context);
                BatteryInfoChangeEvent result = new BatteryInfoChangeEvent();
                result.isLowPowerModeEnabled = mIsLowPowerModeEnabled;
                mDispatcherWrapper.dispatchEvent("onBatteryInfoChange",result);
            }
        }
    };

    private void registerPowerSaveReceiver(Context context) {
        // With a null context nothing is registered, so no events are ever dispatched.
        if (context != null) {
            IntentFilter powerModeFilter = new IntentFilter(sPowerSaveAction);
            context.registerReceiver(powerModeReceiver, powerModeFilter);
        }
    }

    @Override
    public void setMsiContext(MsiContext context) {
    }

    @Override
    public void register(Context context, IMsiDispatcher dispatcher) {
        //注册广播
        mDispatcherWrapper = dispatcher;
        // The dispatcher is set before registering so that a broadcast delivered right after
        // registration can already be dispatched.
        registerPowerSaveReceiver(context);
    }

    private void unRegisterPowerSaveReceiver(Context context) {
        if (context != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // so calling unRegister twice, or without register, is swallowed here.
                context.unregisterReceiver(powerModeReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Override
    public void unRegister(Context context) {
        unRegisterPowerSaveReceiver(context);
    }
}
