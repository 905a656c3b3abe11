/*
 * Handles the Mach-scoped "preload" MSI call. It checks the request, the per-bundle preload
 * switch, and that the Mach runtime config and bundle manager exist, and reports each failure to
 * the context with code 500. When every check passes, it posts a PreloadSuccessTask to the main
 * thread, which answers the caller with success. If the caller asked for it, it also warms up the
 * bundle and its sub-bundles through WarmUpManager.
 */
package com.sankuai.waimai.machpro.msi;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiCustomContext;
import com.sankuai.waimai.mach.manager_new.MachManager;
import com.sankuai.waimai.mach.manager_new.config.MachRuntimeConfig;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.util.MachProLogUtils;
import com.sankuai.waimai.machpro.util.ThreadUtils;
import com.sankuai.waimai.machpro.warmup.WarmUpManager;
import com.sankuai.waimai.machpro.warmup.WarmUpRequest;

public class MachProCommonMsiBridge implements IMsiCustomApi {

    @MsiApiMethod(name = "preload", request = WarmUpParam.class, response = WarmUpResponse.class, scope = "Mach")
    public void preloadBundle(WarmUpParam param, final MsiCustomContext context) {
        if (param == null || TextUtils.isEmpty(param.bundleName)) {
            context.onError(500, "预热参数不能为空");
            return;
        }
        // When the switch is off, the log line records the bundle name and the global
        // preloadSwitch value before the error goes back to the caller.
        if (!WarmUpManager.getInstance().isPreloadEnabled(param.bundleName)) {
            StringBuilder sb = new StringBuilder("预热开关关闭 ");
            sb.append(param.bundleName);
            sb.append(" 总开关 ");
            MachProConfig machProConfig = MachProConfig.getInstance();
            sb.append(machProConfig.preloadSwitch);
            MachProLogUtils.logSdkError(sb.toString());
            context.onError(500, "预热开关关闭，无法预热");
            return;
        }
        MachRuntimeConfig dependencyConfig = MachManager.getInstance().getRuntimeConfig();
        if (dependencyConfig != null && dependencyConfig.getBundleManager() != null) {
            final WarmUpRequest warmUpRequest = new WarmUpRequest();
            warmUpRequest.bundleName = param.bundleName;
            // 回调预热结果
            ThreadUtils.runOnMainThread(new PreloadSuccessTask(warmUpRequest, context));
            // The success callback is posted whether or not warmUpBundle is set. The flag only
            // decides whether this extra warmUp call is made, and that call uses the same request
            // object the posted task holds.
            if (param.warmUpBundle) {
                warmUpRequest.subBundles = param.subBundles;
                WarmUpManager.getInstance().warmUp(warmUpRequest, 1);
            }
        } else {
            context.onError(500, "MachPro未初始化完成，不能预热");
        }
    }
}
