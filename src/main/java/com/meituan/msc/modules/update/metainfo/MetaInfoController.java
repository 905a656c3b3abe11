/*
 * Attaches the engine's AppInfo to its AppMetaInfo, creating the AppMetaInfo when absent, and
 * remembers that engine. resetMetaInfo later detaches the AppInfo from the remembered engine.
 */
package com.meituan.msc.modules.update.metainfo;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.AppMetaInfo;
import com.meituan.msc.modules.update.bean.AppInfo;

/**
 * 把拉到的元信息应用到运行时；元信息不完整时撤销已应用的元信息。
 */
public class MetaInfoController {
    /**
     * Only the most recent engine is kept; applying to a second engine replaces the first.
     */
    private volatile MSCEngine appliedEngine;

    public void applyMetaInfo(MSCEngine engine) {
        AppInfo appInfo = engine.getAppModule().getAppInfo();
        // The engine may not have meta info yet, so one is created and stored on it.
        AppMetaInfo metaInfo = engine.getAppMetaInfo();
        if (metaInfo == null) {
            metaInfo = new AppMetaInfo(engine.getAppId());
            engine.setAppMetaInfo(metaInfo);
        }
        metaInfo.setAppInfo(appInfo);
        appliedEngine = engine;
    }

    public void resetMetaInfo() {
        // Read once into a local so a concurrent reset cannot null it between the check and the
        // use.
        MSCEngine engine = appliedEngine;
        if (engine != null && engine.getAppMetaInfo() != null) {
            // Only the AppInfo link is cleared; the AppMetaInfo object stays on the engine.
            engine.getAppMetaInfo().setAppInfo(null);
        }
        appliedEngine = null;
    }
}
