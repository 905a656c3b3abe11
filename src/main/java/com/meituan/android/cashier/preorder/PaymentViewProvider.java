/*
 * Supplies the container view for the bus service and records the caller's result callback. On the
 * first call, with no container yet, it obtains a session (the one preloaded for the context, or a
 * new one) and attaches it through setupContainer. On later calls it resumes the existing
 * container and reports the new trace id.
 */
package com.meituan.android.cashier.preorder;

import android.view.View;

import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.sakbus.mrn.ReactReportCallback;
import com.meituan.android.sakbus.service.ResultCallback;
import com.meituan.android.sakbus.service.ViewProvider;

import java.util.Objects;

final class PaymentViewProvider implements ViewProvider<NeoContainer> {

  final PaymentService service;

  PaymentViewProvider(final PaymentService service) {
    this.service = service;
  }


  @Override
  public View createView(final ResultCallback data) {
    Objects.toString(service);
    // Each call replaces the callback, so results go to the most recent caller.
    service.request = data;

    //是否完成过前置拉起
    if (service.container == null) {
      //通过 data.getContext 判断是否在上下文缓存里面
      ReactReportCallback callback = (ReactReportCallback) data;
      // Casts data to ReactReportCallback to read the context and ids; any other ResultCallback
      // type would throw ClassCastException.
      PrepositionSession session = PaymentPreloader
          .obtainSession(callback.getContext(), callback.getServiceId(), callback.getComponentName(), callback.getTraceId());
      service.setupContainer(session,
          callback.getServiceId(),
          callback.getComponentName(),
          callback.getTraceId());
    } else {
      service.container.resume();
      ((ReportServiceImpl) NeoRuntime.getRuntimeContext().getServiceManager().getReportService())
          .putReportParam(service.container.getContainerContext(),
              "traceId",
              ((ReactReportCallback) data).getTraceId());
    }

    return service.container;
  }

  @Override
  public void bindView(final View view) {
  }

  @Override
  public void unbindView(final View view) {
  }


}
