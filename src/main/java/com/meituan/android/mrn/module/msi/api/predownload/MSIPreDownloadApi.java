/*
 * Exposes two MSI API methods in the "mrn" scope that prepare JS bundles ahead of use, either by
 * tag or by bundle name, and report back through the MsiContext. Tag requests go straight to
 * MRNManager warm-up. Bundle-name requests are first split by SplitCheckUtil into a warm-up list
 * and a pre-download list, and the second list is handed to the first IPreDownload service loaded
 * under "mrnx". Each call ends in one onSuccess or one onError callback, issued right after the
 * dispatching calls return.
 */
package com.meituan.android.mrn.module.msi.api.predownload;

import com.meituan.android.mrn.engine.MRNManager;
import com.meituan.android.mrn.utils.SplitCheckUtil;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.meituan.ipredownload.IPreDownload;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class MSIPreDownloadApi implements IMsiApi {

    @MsiApiMethod(name = "preDownloadByTags", request = PreDownloadTagParam.class, scope = "mrn")
    public void msiPreDownloadByTags(PreDownloadTagParam param, MsiContext ctx) {
        List<String> tags = param.tags;

        // A null list and an empty list both end in onError, so warmUpByTag is never called with
        // zero tags.
        if (tags != null && tags.size() != 0) {
            String[] tagsParams = tags.toArray(new String[tags.size()]);
            // 预热包含指定标签的jsb
            MRNManager.warmUpByTag(ApiPortalGlobalEnv.getContext(), true, tagsParams);
            ctx.onSuccess("");
        } else {
            ctx.onError("tags is empty!!!!");
        }
    }

    @MsiApiMethod(name = "preDownloadWithBundleNames", request = PreDownloadBundleNameParam.class, scope = "mrn")
    public void msiPreDownloadWithBundleNames(PreDownloadBundleNameParam param, MsiContext ctx) {
        List<String> bundleNames = param.bundleNames;

        if (bundleNames != null && bundleNames.size() != 0) {
            // Index 0 is taken as the warm-up list and index 1 as the pre-download list; which
            // bundle lands in which list is decided inside SplitCheckUtil.
            List<String>[] splitMRNBundleNameList = SplitCheckUtil.splitMRNBundleNameList(param.bundleNames);
            List<String> warmUpBundleNameList = splitMRNBundleNameList[0];
            List<String> preDownloadBundleNameList = splitMRNBundleNameList[1];
            if(!preDownloadBundleNameList.isEmpty()){
                // Only the first loaded service is used; if none is registered, the pre-download
                // list is dropped and success is still reported.
                List<IPreDownload> services = ServiceLoader.loadServices(IPreDownload.class, "mrnx");
                if(services != null && !services.isEmpty()){
                    IPreDownload iPreDownload = services.get(0);
                    // Only the bundle-name list is passed; the other three arguments are null.
                    iPreDownload.preDownload(null,null, preDownloadBundleNameList,null);
                }
            }
            if(!warmUpBundleNameList.isEmpty()){
                // 预热具体的jsb
                MRNManager.warmUpByBundleName(ApiPortalGlobalEnv.getContext(), true,
                        warmUpBundleNameList.toArray(new String[0]));
            }
            // Success is reported once the non-empty lists have been dispatched, even if neither
            // list led to any call.
            ctx.onSuccess("");
        } else {
            ctx.onError("bundleNames is empty!!!!");
        }
    }
}
