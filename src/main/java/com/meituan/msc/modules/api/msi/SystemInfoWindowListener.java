/*
 * Hooks MSI module creation so that each created module implementing OnWindowInfoChangedEvent
 * receives the system-info window given to the constructor; other modules are left untouched.
 */
package com.meituan.msc.modules.api.msi;

import com.meituan.msi.api.IApiModuleListener;
import com.meituan.msi.api.systeminfo.SystemInfoApi;
import com.meituan.msi.module.ApiModule;
import com.meituan.msi.module.OnWindowInfoChangedEvent;

final class SystemInfoWindowListener implements IApiModuleListener {

    final SystemInfoApi.ISystemInfoWindow window;

    @Override
    public final void onCreateModule(ApiModule module) {
        if (module instanceof OnWindowInfoChangedEvent) {
            ((OnWindowInfoChangedEvent) module).setSystemInfoWindow(this.window);
        }
    }

    SystemInfoWindowListener(SystemInfoApi.ISystemInfoWindow window) {
        this.window = window;
    }
}
