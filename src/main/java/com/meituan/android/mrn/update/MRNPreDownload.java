/*
 * Implements the IPreDownload callback. When enableMtPreload is on, it drops from the given names
 * any bundle that the new pre-download config marks for removal. It then stores the remaining list
 * in a static field and passes it, with the NamedThreadFactory instance, to
 * MRNManager.warmUpByBundleNameInMtPreDownload.
 */
package com.meituan.android.mrn.update;

import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.config.MRNNewPreDownloadHornConfig;
import com.meituan.android.mrn.config.horn.MRNPreDownloadHornConfig;
import com.meituan.android.mrn.engine.MRNManager;
import com.meituan.android.singleton.NamedThreadFactory;
import com.sankuai.meituan.ipredownload.IPreDownload;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MRNPreDownload implements IPreDownload {

    public static List<String> mtBundleNameList;

    @Override
    public void preDownload(String unionId, String sessionId, List<String> bundles, Map<String, String> ext) {
        //降级开关
        if (!MRNPreDownloadHornConfig.INSTANCE.enableMtPreload()) {
            return;
        }

        // Filtering runs only when the port bundle list has at least one entry. Names are removed
        // from the caller's list in place, so the caller also sees the shorter list, and the
        // static field refers to that same list.
        if (MRNNewPreDownloadHornConfig.getInstance().getPortBundleList() != null && MRNNewPreDownloadHornConfig.getInstance().getPortBundleList().size() >= 1) {
            //按配置移除不需要预下载的bundle
            Iterator<String> iterator = bundles.iterator();
            while (iterator.hasNext()) {
                String bundle = iterator.next();
                if (MRNNewPreDownloadHornConfig.getInstance().enableRemoveDivaPreDownloadBundle(bundle)) {
                    iterator.remove();
                }
            }
        }
        mtBundleNameList = bundles;
        FLog.c("[MRNPreDownload]", "MRNMtPreDownload:" + TextUtils.join(" ", bundles));
        MRNManager.warmUpByBundleNameInMtPreDownload(NamedThreadFactory.getInstance(), bundles);
    }

    public void preDownloadMainSubBundle(String s, String s1, List subPackage, Map map) {
    }
    public static List<String> getMtBundleNameList() {
        return mtBundleNameList;
    }
}
