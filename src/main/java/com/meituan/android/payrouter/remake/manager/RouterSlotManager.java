/*
 * Gives each key object a weakly held manager, and each manager one lazily created registry per
 * class, returned as a router-tagged view.
 */
package com.meituan.android.payrouter.remake.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

public final class RouterSlotManager {

    /**
     * Weak keys let a manager go once its key is unreachable.
     */
    private static final WeakHashMap instances = new WeakHashMap();
    private final HashMap routers = new HashMap();

    public static RouterSlotManager getInstance(Object key) {
        if (key == null) {
            // A null key gets a fresh manager that is not stored, so each such call returns a
            // different one.
            return new RouterSlotManager();
        }

        RouterSlotManager manager = ( RouterSlotManager) instances.get(key);
        if (manager == null) {
            manager = new RouterSlotManager();
            instances.put(key, manager);
        }
        return manager;
    }

    public final RouterSlot getRouter(Class clazz) {
        RouterRegistry routerRegistry = (RouterRegistry) routers.get(clazz);
        if (routerRegistry == null) {
            routerRegistry = new RouterRegistry(clazz);
            routers.put(clazz, routerRegistry);
        }
        return routerRegistry.withTag("router");
    }

    public final void resetAdapters() {
        Iterator iterator = routers.values().iterator();
        while (iterator.hasNext()) {
            RouterRegistry routerRegistry = (RouterRegistry)iterator.next();
            if (routerRegistry != null) {
                // Adapter-tagged entries come from views obtained through withTag on a returned
                // slot.
                routerRegistry.removeEntries("**routerAdapter**");
            }
        }
    }
}
