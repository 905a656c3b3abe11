package com.sankuai.waimai.machpro.instance;

import android.view.ViewGroup;

import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.machpro.MPInstanceListener;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.container.BundleContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * One MachPro page: the components that its script has given an id, found by that id.
 */
public class MPInstance {

    private final Map<String, MPComponent<?>> components = new HashMap<>();
    private MPInstanceListener instanceListener;
    private BundleContainer.BundleLoader bundleLoader;
    private ViewGroup rootView;
    private CachedBundle bundle;

    /** Files a component under the id its script gave it; a later one with that id replaces it. */
    public void registerComponent(String id, MPComponent<?> component) {
        components.put(id, component);
    }

    /** The component with that id, or null. */
    public MPComponent findComponent(String id) {
        return components.get(id);
    }

    public void setInstanceListener(MPInstanceListener listener) {
        this.instanceListener = listener;
    }

    public void setBundleLoader(BundleContainer.BundleLoader loader) {
        this.bundleLoader = loader;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * Takes the bundle as this page's script, between the listener's onStart and onFinish. The JS
     * engine is the engine stand-in, so the script itself is not run.
     */
    public void loadBundle(CachedBundle bundle) {
        if (instanceListener != null) {
            instanceListener.onStart();
        }
        this.bundle = bundle;
        if (instanceListener != null) {
            instanceListener.onFinish();
        }
    }
}
