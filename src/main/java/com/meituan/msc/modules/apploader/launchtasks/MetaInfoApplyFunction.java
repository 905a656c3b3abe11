/*
 * Continuation that FetchMetaInfoTask chains onto the meta info fetch. It dispatches an
 * AppPropUpdated event and then applies or resets meta info through MetaInfoController, if the
 * engine has one. It closes the "fetch_meta_info" trace mark and returns the fetched AppInfo
 * unchanged, which makes it the task's result.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.support.java.util.function.ApplyFunction;
import com.meituan.msc.modules.manager.AppEvent;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.metainfo.MetaInfoController;
import com.meituan.msc.util.perf.PerfTracer;

final class MetaInfoApplyFunction implements ApplyFunction {
    final private FetchMetaInfoTask owner;

    private MetaInfoApplyFunction(FetchMetaInfoTask owner) {
        this.owner = owner;
    }

    public static ApplyFunction create(FetchMetaInfoTask owner) {
        return new MetaInfoApplyFunction(owner);
    }

    @Override
    public Object apply(Object o) {
        // The input must be an AppInfo. A null model passes through unchanged when there is no
        // controller, but throws at isMetaInfoReady when a controller is present.
        AppInfo model = (AppInfo) o;

        // The event is dispatched before meta info is applied or reset.
        owner.engine.dispatchEvent(new AppEvent<>("AppPropUpdated"));
        MetaInfoController metaInfoController = owner.engine.getService(MetaInfoController.class);
        if (metaInfoController != null) {
            if (model.isMetaInfoReady()) {
                metaInfoController.applyMetaInfo(owner.engine);
            } else {
                metaInfoController.resetMetaInfo();
            }
        }

        PerfTracer.getInstance().mark("fetch_meta_info").end();
        return model;
    }
}
