/*
 * Sends the statistic plugin's view-side events and keeps the container state that
 * StatisticEventHandler reads. onCreate stores the creation timestamp used for durations, and
 * onShow and onHide keep the is_foreground flag current. If a show report was deferred because the
 * page finished while not in the foreground, onShow runs it once and removes it.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycleAdapter;
import com.meituan.android.neohybrid.protocol.services.ReportService;

final class StatisticLifecycle extends ViewLifecycleAdapter {

    @Override
    public final void onInit(ContainerContext context) {
        //埋点统计
        ReportService reportService = context.getRuntime().getServices().getReportService();
        context.getRuntime().getServices().getCacheService().log("b_pay_neo_init_sc", "COMMON");
        ((ReportServiceImpl) reportService).reportRaptor(context, "neo_init", null, null);
        // Preloaded containers skip the create report at init; onCreate sends it only for them.
        if (!context.getConfigProvider().getConfig().isPreload()) {
            ((ReportServiceImpl) reportService).reportLx(context, "pay", null, "SC", "c_pay_neo", "b_pay_neo_create_sc", null, null);// 埋点统计
            ((ReportServiceImpl) reportService).reportRaptor(context, "neo_create", null, null);
        }
    }

    @Override
    public final void onCreate(ContainerContext context) {
        //记录创建时间
        ((ContainerHost) context.getContainer()).putValue("neo_container_create_timestamp", System.currentTimeMillis());
        ReportServiceImpl reportService = (ReportServiceImpl) context.getRuntime().getServices().getReportService();
        if (context.getConfigProvider().getConfig().isPreload()) {
            reportService.reportLx(context, "pay", null, "SC", "c_pay_neo", "b_pay_neo_create_sc", null, null);// 埋点统计
            reportService.reportRaptor(context, "neo_create", null, null);
        }
    }

    @Override
    public final void onShow(ContainerContext context) {
        ((ContainerHost) context.getContainer()).putValue("is_foreground", true);
        // is_foreground is set before this lookup, so a page that finishes later while shown
        // reports its show event directly instead of parking a Runnable.
        Object runnable = ((ContainerHost) context.getContainer()).getValue(StatisticPlugin.SHOW_RUNNABLE_KEY);
        // Removing the Runnable after running it keeps the show event from being sent again on the
        // next onShow.
        if (runnable instanceof Runnable) {
            //做数据上报
            ((Runnable) runnable).run();
            ((ContainerHost) context.getContainer()).removeValue(StatisticPlugin.SHOW_RUNNABLE_KEY);
        }
    }

    /**
     * Clearing the flag means a first page finish while hidden defers its show report until the
     * next onShow.
     */
    @Override
    public final void onHide(ContainerContext context) {
        ((ContainerHost) context.getContainer()).putValue("is_foreground", false);
    }
}
