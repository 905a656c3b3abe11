/*
 * Exposes LinkView operations to MachPro scripts: each method looks up the view registered under
 * the given id in LinkManager and runs a function against it, yielding null when no view is
 * registered. Results are converted back with MPUtils.toMachMap for the script side.
 */
package com.sankuai.waimai.irmo.mach;

import androidx.annotation.NonNull;

import com.sankuai.waimai.irmo.link.LinkManager;
import com.sankuai.waimai.irmo.link.LinkView;
import com.sankuai.waimai.machpro.base.JSMethod;
import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.base.SupportJSThread;
import com.sankuai.waimai.machpro.bridge.MPJSCallBack;
import com.sankuai.waimai.machpro.instance.MPContext;
import com.sankuai.waimai.machpro.module.MPModule;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.util.Map;

@SupportJSThread
public class MPInfiniteModule extends MPModule {
    private static final String TAG = "MPInfiniteModule";

    private interface LinkViewFunction<V> {
        V invoke(@NonNull LinkView view);
    }

    public MPInfiniteModule(MPContext mPContext) {
        super(mPContext);
    }

    /**
     * Returns null without calling the function when the id is unknown or the function is null.
     */
    private Map<String, Object> invokeByInfiniteID(String str, LinkViewFunction<Map<String, Object>> linkViewFunction) {
        LinkView findView = LinkManager.getInstance().findView(str);
        if (findView == null || linkViewFunction == null) {
            return null;
        }
        return linkViewFunction.invoke(findView);
    }

    @JSMethod(methodName = "measureInWindow")
    public MachMap measureInWindow(String str) {
        return MPUtils.toMachMap(invokeByInfiniteID(str, linkView -> linkView.getLayoutOnScreen()));
    }

    @JSMethod(methodName = "measureInWindowAsync")
    public void measureInWindowAsync(String str, MPJSCallBack mPJSCallBack) {
        // The result is computed and delivered on the calling thread; with a null callback nothing
        // is looked up.
        if (mPJSCallBack != null) {
            mPJSCallBack.invoke(measureInWindow(str));
        }
    }

    @JSMethod(methodName = "triggerEffectEvent")
    public MachMap triggerEffectEvent(String str, String str2, MachMap machMap) {
        final Map javaMap = machMap != null ? machMap.getJavaMap() : null;
        // The function returns null, so the result carries no data from the view; the dispatch is
        // the only effect.
        return MPUtils.toMachMap(invokeByInfiniteID(str, linkView -> {
            linkView.dispatchEvent(str2, javaMap);
            return null;
        }));
    }
}
