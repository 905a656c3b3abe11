package com.meituan.msi.module;

import android.content.Context;

import com.meituan.msi.api.systeminfo.AppStatusChangeMonitor;
import com.meituan.msi.api.systeminfo.SystemSettingSwitchMonitor;
import com.meituan.msi.bean.MsiContext;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Sends "onAppStatusChange" with the app's and the system's state as the monitors report it: the
 * authorizations and system switches on every activity resume (AppStatusChangeMonitor), and one
 * switch at a time as its broadcast comes (SystemSettingSwitchMonitor).
 */
public class OnAppStatusChangeEvent extends AbstractApiModule {
    public static final String EVENT_NAME = "onAppStatusChange";

    private final AppStatusChangeMonitor.OnInfoChange onInfoChange = new AppStatusChangeMonitor.OnInfoChange() {
        @Override
        public void onChange(Map<String, Object> data) {
            dispatchEventToFe(EVENT_NAME, data);
        }
    };
    // The monitors hold their listeners weakly and remove them by these same references.
    private final WeakReference<AppStatusChangeMonitor.OnInfoChange> statusReference = new WeakReference<>(onInfoChange);
    private final WeakReference<AppStatusChangeMonitor.OnInfoChange> switchReference = new WeakReference<>(onInfoChange);

    @Override
    protected void register(Context context, MsiContext msiContext) {
        AppStatusChangeMonitor.addListener(statusReference);
        SystemSettingSwitchMonitor.addSwitchChangeListener(switchReference);
    }

    @Override
    protected void unRegister(Context context, MsiContext msiContext) {
        AppStatusChangeMonitor.removeListener(statusReference);
        SystemSettingSwitchMonitor.removeSwitchChangeListener(switchReference);
    }

    @Override
    protected String getConfigName() {
        return EVENT_NAME;
    }
}
