/*
 * Reports page-load outcomes for the statistic plugin. Only the first onPageFinished call reports
 * anything. Durations are measured from the creation timestamp that StatisticLifecycle.onCreate
 * stores on the container. A successful load's show event is either sent at once or parked as a
 * Runnable under StatisticPlugin.SHOW_RUNNABLE_KEY for StatisticLifecycle.onShow to run later.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.framework.context.ContextHolder;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycleAdapter;
import com.meituan.android.neohybrid.protocol.services.ReportService;

import java.util.Collections;

final class StatisticEventHandler extends PluginLifecycleAdapter {
    /**
     * Counts onPageFinished calls; only the first one reports, and the count is never reset.
     */
    private int pageLoadCount = 0;

    // elapsed time since the container was created, -1 if unknown
    private float elapsedSinceCreate(ContainerContext context) {
        float duration;
        Object obj = ((ContainerHost) context.getContainer()).getValue("neo_container_create_timestamp");
        // The stored value is a Long only once onCreate has put it; anything else, including null,
        // yields -1. Example: stored 1000, now 1350 gives 350.
        if (obj instanceof Long) {
            duration = System.currentTimeMillis() - (Long) obj;
        } else {
            duration = -1;
        }
        return duration;
    }

    //埋点统计
    private void reportPageEvent(ContainerContext context, String actionType, String eventName, int errorCode, String errorMessage) {
        ReportService reportService = context.getRuntime().getServices().getReportService();//埋点统计
        JsonObject object = new JsonObject();
        // elapsedSinceCreate is called here and again for the Raptor value, so the two durations
        // can differ by the time between the calls.
        object.addProperty("duration", elapsedSinceCreate(context));
        object.addProperty("code", errorCode);
        object.addProperty("message", errorMessage);
        ((ReportServiceImpl) reportService).reportLx(context, "pay", null, "SC", "c_pay_neo",
                actionType, object, null);
        ((ReportServiceImpl) reportService).reportRaptor(context, eventName, object, Collections.singletonList(elapsedSinceCreate(context)));
    }

    @Override
    public final void onPageFinished(ContextHolder contextHolder, int errorCode, final String errorMessage) {
        pageLoadCount += 1;
        if (pageLoadCount > 1) {
            return;
        }
        final ContainerContext context = contextHolder.getContext();
        // Only code 200 counts as success; any other code goes to the error event. On success
        // load_finish is recorded and a finish event sent. If is_foreground is absent or false,
        // the show report is parked as a Runnable under SHOW_RUNNABLE_KEY; otherwise it is sent
        // now.
        if (200 == errorCode) {
            //记录状态
            ReportService reportService = context.getRuntime().getServices().getReportService();
            ((ReportServiceImpl) reportService).putReportParam(context, "load_finish", true);
            //埋点统计
            reportPageEvent(context, "b_pay_neo_page_finish_sc", "neo_page_finish", errorCode, errorMessage);
            //记录数据上报执行体
            if (!(((ContainerHost) context.getContainer()).getValue("is_foreground") instanceof Boolean) || !((Boolean) ((ContainerHost) context.getContainer()).getValue("is_foreground"))) {
                ((ContainerHost) context.getContainer()).putValue(StatisticPlugin.SHOW_RUNNABLE_KEY, (Runnable) () -> reportPageEvent(context, "b_pay_neo_show_sc", "neo_show", errorCode, errorMessage));
            } else {
                //执行埋点统计
                reportPageEvent(context, "b_pay_neo_show_sc", "neo_show", errorCode, errorMessage);
            }
        } else {   //出错统计
            //埋点统计
            reportPageEvent(context, "b_pay_neo_error_sc", "neo_error", errorCode, errorMessage);
        }
    }


    //页面错误
    @Override
    public final void onPageError(ContextHolder contextHolder, int errorCode, String errorMessage) {
        // Unlike onPageFinished, errors are reported on every call and carry no duration, only the
        // code and message.
        final ContainerContext context = contextHolder.getContext();
        ReportService reportService = context.getRuntime().getServices().getReportService();//埋点统计
        JsonObject object = new JsonObject();
        object.addProperty("code", errorCode);
        object.addProperty("message", errorMessage);
        ((ReportServiceImpl) reportService).reportLx(context, "pay", null, "SC", "c_pay_neo",
                "b_pay_neo_error_sc", object, null);
        ((ReportServiceImpl) reportService).reportRaptor(context, "neo_error", object, null);
    }
}
