package com.meituan.android.mrn.interfaces.horn;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * The MRNX switches registered in the ServiceLoader (as "mrnx"), or null when MRNX is not in the app.
 */
public class MRNXRollbackHornFactory {
    public static IMRNXRollbackHorn create() {
        if (!ServiceLoader.isLoaded()) {
            return null;
        }
        List<IMRNXRollbackHorn> services = ServiceLoader.loadServices(IMRNXRollbackHorn.class, "mrnx");
        return services == null || services.isEmpty() ? null : services.get(0);
    }
}
