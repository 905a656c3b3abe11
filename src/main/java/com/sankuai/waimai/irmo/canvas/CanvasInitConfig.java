/*
 * Supplies the MTC SDK loader with this app's settings: availability is delegated to the
 * ResourceManager singleton, the mobile app id is read from the application context, and uuid,
 * channel and user id are fixed strings.
 */
package com.sankuai.waimai.irmo.canvas;

import com.meituan.android.mtc.MTCInitManager;
import com.meituan.android.singleton.AppContextSingleton;
import com.sankuai.waimai.irmo.mach.MachAppInfo;
import com.sankuai.waimai.irmo.resource.ResourceManager;

final class CanvasInitConfig extends MTCInitManager.MTCBaseLoader {
    @Override
    protected boolean isAvailable() {
        // The SDK loader reports itself usable only while the resource manager does.
        return ResourceManager.getInstance().isAvailable();
    }

    @Override
    protected String getUuid() {
        return "";
    }

    @Override
    protected String getChannel() {
        return "";
    }

    @Override
    protected int getMobileAppId() {
        return MachAppInfo.getMobileAppId(AppContextSingleton.getContext());
    }

    @Override
    protected String getUserId() {
        return "";
    }
}
