package com.meituan.android.rn.mrnmodule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-wide modules of the MRN runtime, registered by interface.
 */
public final class GlobalMRNModuleManager {
    private static final Map<Class<?>, Object> MODULES = new ConcurrentHashMap<>();

    private GlobalMRNModuleManager() {
    }

    public static <T> void register(Class<T> moduleInterface, T module) {
        MODULES.put(moduleInterface, module);
    }

    /** The module registered for the interface, or null. */
    public static <T> T get(Class<T> moduleInterface) {
        return moduleInterface.cast(MODULES.get(moduleInterface));
    }

    /** The global modules as a module manager. */
    public static IModuleManager asModuleManager() {
        return GlobalMRNModuleManager::get;
    }
}
