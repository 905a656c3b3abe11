/*
 * Entry point for the pre-download framework. It drops an empty name list, initializes Mach with
 * the application context if that has not happened yet, and passes the bundle names to
 * PreDownloadManager.
 */
package com.sankuai.waimai.machpro.predownload;

import android.app.Application;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.ipredownload.IPreDownload;
import com.sankuai.waimai.mach.MachInitializer;
import com.sankuai.waimai.mach.log.Logger2;
import com.sankuai.waimai.mach.utils.MachUtils;

import java.util.List;
import java.util.Map;

public class MachPreDownload implements IPreDownload {
    @Override
    public final void preDownload(String businessName, String scene, List<String> list, Map<String, String> map) {
        if (list.isEmpty()) {
            Logger2.debug("mach_predownload", "mach predownload list is empty");
            return;
        }
        // requestPreDownload goes through MachManager's runtime config, so initialization is done
        // before it is called.
        if (!MachUtils.isInitialized()) {
            MachInitializer.init((Application) ContextSingleton.getInstance().getApplicationContext());
        }
        PreDownloadManager.getInstance().requestPreDownload(list);
    }
}
