/*
 * Runnable posted by MachProCommonMsiBridge. When it runs, it passes its stored request to
 * WarmUpManager.warmUp with the argument 2, then sends a WarmUpResponse whose result is TRUE to
 * the stored MSI context.
 */
package com.sankuai.waimai.machpro.msi;

import com.meituan.msi.bean.MsiCustomContext;
import com.sankuai.waimai.machpro.warmup.WarmUpManager;
import com.sankuai.waimai.machpro.warmup.WarmUpRequest;

final class PreloadSuccessTask implements Runnable {
    final WarmUpRequest warmUpRequest;

    final MsiCustomContext context;

    @Override
    public final void run() {
        // 预热后回调成功结果
        WarmUpManager.getInstance().warmUp(warmUpRequest, 2);

        WarmUpResponse response = new WarmUpResponse();
        response.result = Boolean.TRUE;
        context.onSuccess(response);
    }

    PreloadSuccessTask(WarmUpRequest paramWarmUpRequest, MsiCustomContext paramMsiCustomContext) {
        this.warmUpRequest = paramWarmUpRequest;
        this.context = paramMsiCustomContext;
    }
}
