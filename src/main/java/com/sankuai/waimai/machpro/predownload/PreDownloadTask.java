/*
 * Downloads one bundle on the manager's executor and reports the outcome as a status string. The
 * HTTP call is built in the constructor and run synchronously inside run. A successful response is
 * written through BundleFileStore.saveBundle, whose code becomes the result. The result goes to
 * the MachPro monitor or the legacy Mach monitor, depending on the bundle type.
 */
package com.sankuai.waimai.machpro.predownload;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.waimai.mach.log.Logger2;
import com.sankuai.waimai.mach.manager.LegacyMachManager;
import com.sankuai.waimai.mach.manager.download.service.FileDownloadService;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.machpro.monitor.JarvisReporter;

import java.util.concurrent.Executor;

public final class PreDownloadTask implements Runnable {
    private final Executor executor;

    private final BundleInfo info;

    private final Call<ResponseBody> call;

    final void reportResult(String res) {
        // MachPro的Bundle走MachPro监控上报，其余走Mach监控上报
        if (BundleUtils2.isMachProBundle(this.info)) {
            JarvisReporter.getInstance().reportBundleResult(this.info, res);
        } else {
            LegacyMachManager.getInstance().getMonitor().reportPreDownloadResult(this.info, res);
        }
    }

    @Override
    public final void run() {
        // "1" stays the result when the request throws or the response is not successful.
        String res = "1";
        try {
            // Checked again because the bundle may have become ready after the task was queued.
            // The return still runs the finally block, so "0" is reported.
            if (PreDownloadManager.getInstance().isLocalReady(this.info)) {
                res = "0";
                Logger2.debug("mach_predownload", "download check is local ready ", this.info.getMachId());
                return;
            }
            Response<ResponseBody> resp = this.call.execute();
            if (resp.isSuccessful()) {
                res = BundleFileStore.getInstance().saveBundle(this.info, resp);
            }
        } catch (Throwable ex) {
            Logger2.info("mach_predownload", "download err ", ex.getMessage());
            // request fail, default is 1
        } finally {
            Logger2.debug("mach_predownload", "download file res ", res);
            // Runs on every path, so each task reports exactly one result.
            reportResult(res);
        }
    }

    public final void start() {
        this.executor.execute(this);
    }

    public PreDownloadTask(FileDownloadService fileDownloadService, BundleInfo bundleInfo, Executor executor) {
        this.call = fileDownloadService.downloadFile(bundleInfo.getUrl(), "pre_mach");
        this.info = bundleInfo;
        this.executor = executor;
    }
}
