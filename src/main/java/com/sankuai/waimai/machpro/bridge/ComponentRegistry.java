/*
 * Keeps a map from numeric ids to MPComponent instances. Ids come from a static counter, so every
 * registry draws from the same sequence. Components are stored on the main thread, and removal is
 * posted to the main handler so that map writes stay on that thread.
 */
package com.sankuai.waimai.machpro.bridge;

import androidx.annotation.MainThread;

import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.util.HashMap;

public final class ComponentRegistry {
    private static long nextId;
    private HashMap components = new HashMap<>();

    public final long allocateId() {
        // This is a post-increment, so the first id handed out is 0, then 1, and so on.
        return nextId++;
    }

    public final MPComponent getComponent(long id) {
        return (MPComponent) this.components.get(id);
    }

    @MainThread
    public final void putComponent(long id, MPComponent component) {
        this.components.put(id, component);
    }

    public final void removeComponent(final long id) {
        MPUtils.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                HashMap map = ComponentRegistry.this.components;
                Long l = id;
                map.remove(l);
            }
        });
    }
}
