/*
 * A bus service that bridges MRN calls to a hybrid container kernel. onStart or
 * PaymentViewProvider attaches a session through setupContainer. Until the container is ready,
 * ordinary calls wait in pendingTasks; on readiness, dispatchLaunch optionally sends launch params
 * and then flushes the queue. After that, calls go straight to the kernel through invokeService.
 * Cashier launches, preloadComponent and getPrefetchParams are answered locally and never wait for
 * readiness. Container results and errors go to the ResultCallback that the view provider set.
 */
package com.meituan.android.cashier.preorder;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.cache.NeoHybridCache;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.neohybrid.framework.context.ContextHolder;
import com.meituan.android.neohybrid.init.NeoHybridInitConfig;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycleAdapter;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.meituan.android.recce.offline.OfflineBundle;
import com.meituan.android.recce.offline.OfflineBundleLoader;
import com.meituan.android.recce.utils.GsonProvider;
import com.meituan.android.sakbus.mrn.ReactBusContext;
import com.meituan.android.sakbus.service.BusContext;
import com.meituan.android.sakbus.service.BusRequest;
import com.meituan.android.sakbus.service.ExtendedBusService;
import com.meituan.android.sakbus.service.ReplyCallback;
import com.meituan.android.sakbus.service.ResultCallback;
import com.meituan.android.sakbus.service.ViewProvider;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PaymentService implements ExtendedBusService {

  /**
   * Commands already sent or launched are kept here until onStop clears the list.
   */
  private final ArrayList<PaymentCommand> launchTasks = new ArrayList<>();
  /**
   * Commands received before the container was ready; dispatchLaunch sends them in arrival order.
   */
  private final ArrayList<PaymentCommand> pendingTasks = new ArrayList<>();
  /**
   * 容器初始化完毕标记
   */
  private volatile boolean ready;
  private BusContext mrnHost;
  private OfflineBundle bundle;
  /**
   * Set by PaymentViewProvider.createView; receives the container's results and errors.
   */
  ResultCallback request;
  /**
   * Null until a session is attached, and invokeService drops calls while it is null.
   */
  volatile NeoContainer container;

  /**
   * When launch is true (a preloaded session built with empty ids), the real serviceId and
   * componentName are pushed synchronously as a JSON string. This happens before queued commands
   * are flushed, so the kernel has them first.
   */
  private void dispatchLaunch(boolean launch, String serviceId, String componentName) {
    if (launch) {
      JsonObject params = new JsonObject();
      params.addProperty("serviceId", serviceId);
      params.addProperty("componentName", componentName);
      toString();
      container.getContainerContext().getContainerController().callKernelSync("setLaunchParams", new Object[]{params.toString()});
    }

    for (PaymentCommand command : pendingTasks) {
      command.dispatch();
    }
  }

  /**
   * Try to setup a living container;
   */
  final void setupContainer(PrepositionSession session,
      final String serviceId,
      final String componentName,
      final String traceId) {
    container = session.getContainer();
    //业务线标示
    ((ReportServiceImpl) NeoRuntime.getRuntimeContext().getServiceManager().getReportService())
        .putReportParam(container.getContainerContext(), "serviceId", serviceId);
    ((ReportServiceImpl) NeoRuntime.getRuntimeContext().getServiceManager().getReportService())
        .putReportParam(container.getContainerContext(), "traceId", traceId);
    // The assignment inside the condition flips ready only if the session already completed.
    // Example: a preloaded container that fired onReady earlier flushes now; an incomplete one
    // waits for onReady below.
    if (!ready && (ready = session.isCompleted())) {
      dispatchLaunch(session.isPreload(), serviceId, componentName);
    }

    // Replaces any earlier listener on the session; PreloadLifecycleListener forwards the
    // container's events to it.
    session.setLifecycleListener(new PluginLifecycleAdapter() {
      @Override
      public void onResult(@NonNull ContextHolder h,
          int resultCode,
          @Nullable String result) {
        if (request != null) {
          request.onResult(resultCode, result);
        }
      }

      @Override
      public void onError(@NonNull ContextHolder h,
          int errorCode,
          @Nullable String errorMessage) {
        if (request != null) {
          request.onError(String.valueOf(errorCode), errorMessage);
        }
      }

      @Override
      public void onReady(@NonNull ContextHolder h) {
        // Prevents a second flush when setupContainer already flushed because the session was
        // complete.
        if (!ready) {
          ready = true;
          dispatchLaunch(session.isPreload(), serviceId, componentName);
        }
      }


    });
  }

  @Override
  public void onStart(BusContext ctx) {
    mrnHost = ctx;

    ReactBusContext busCtx = (ReactBusContext) ctx;
    Activity activity = busCtx.getActivity();

    // Takes and removes a session preloaded for this activity. If none exists, the container is
    // created later when the view provider is asked for a view.
    PrepositionSession session = PaymentPreloader.takeSession(activity);
    if (session != null) {
      setupContainer(session,
          busCtx.getServiceName(),
          "PrepositionPaymentComponent",
          "");
    }
    Objects.toString(container);
    toString();
  }

  @Override
  public void onStop() {
    // Queued commands are dropped here, so their callbacks get no reply.
    launchTasks.clear();
    pendingTasks.clear();
  }

  @Override
  public void call() {

  }

  @Override
  public void dispatch(BusRequest request, Object[] args, final ReplyCallback callback) {
    final String name = request.getMethodName();
    final BusContext ctx = mrnHost;
    Objects.toString(ctx != null ? ((ReactBusContext) ctx).getActivity() : null);
    PrepositionConfig config = PaymentServiceConfig.getInstance().getConfig();
    // 下面是业务相关的处理分支.
    if ("launchPaymentCashier".equals(name)) { //拉起收银台的公共方法
      // Runs at once, whether or not the container is ready.
      launchTasks.add(PaymentCommand.create(this, name, args, callback).launchCashier());
      return;
    }

    if ("preloadComponent".equals(name)) {
      // Acknowledged with null data; actual preloading is triggered by activity creation.
      callback.onSuccess(null);
      return;
    }

    if ("getPrefetchParams".equals(name)) {
      // A missing remote config counts as disabled.
      if (config == null || !config.isEnablePrefetchParams()) {
        callback.onError("service", "500", "prefetch horn config is false");
        return;
      }

      Map<String, Object> nativeParams = new HashMap<>();
      nativeParams.put("os", "android");
      nativeParams.put("os_version", HkeConfig.getProvider().getOsVersion());
      nativeParams.put("device_uuid", HkeConfig.getProvider().getUuid());
      nativeParams.put("app_name", HkeConfig.getProvider().getAppName());
      nativeParams.put("knb_app_id", KNBWebManager.getEnvironment().getKNBAppId());
      nativeParams.put("app_version", HkeConfig.getProvider().getAppVersionName());
      nativeParams.put("pay_sdk_version", "13.1.5");
      nativeParams.put("city_id", HkeConfig.getProvider().getCityId());
      MtLocation location = HkeConfig.getProvider().getLocation();
      if (location != null) {
        nativeParams.put("lat", String.valueOf(location.getLatitude()));
        nativeParams.put("lng", String.valueOf(location.getLongitude()));
      }
      nativeParams.put("fingerprint", NeoHybridCache.getFingerprint());
      nativeParams.put("user_id", HkeConfig.getProvider().getUserId());
      nativeParams.put("user_token", HkeConfig.getProvider().getUserToken());
      nativeParams.put("is_debug", NeoHybridInitConfig.isDebug());
      if (CollectionUtils.isMapEmpty(nativeParams)) {
        callback.onError("service", "500", "native params is null");
        return;
      }

      // Loaded again on each prefetch request and kept in the bundle field.
      bundle = OfflineBundleLoader.load(request.getContext(), "wasai_preposition_payment_component");
      if (bundle == null) {
        callback.onError("service", "500", "recce bundle resource is null");
        return;
      }

      Map<String, Object> bizInfo = bundle.getBizInfo();
      if (CollectionUtils.isMapEmpty(bizInfo)) {
        callback.onError("service", "500",
            "biz info is null, bundle resource version is {" + bundle.getVersion() + "}");
        return;
      }

      // Biz info entries override native ones with the same key; for example, a biz "os" entry
      // would replace "android".
      nativeParams.putAll(bizInfo);
      callback.onSuccess(GsonProvider.getGson().toJson(nativeParams));
      return;
    }

    // Any other method name counts as a kernel call.
    if (!ready) { //没有完成前置拉起流程的操作, 先缓存, 在完成准备工作后发送
      pendingTasks.add(PaymentCommand.create(this, name, args, callback));
    } else { //已经完成准备工作了, 直接发送
      launchTasks.add(PaymentCommand.create(this, name, args, callback).dispatch());
    }
  }

  @Override
  public ViewProvider getViewProvider() {
    return new PaymentViewProvider(this);
  }

  public void invokeService(
      final String name,
      final Object[] args,
      final ReplyCallback callback) {

    // With no callback or no container, the call is dropped and no reply is sent.
    if (callback != null && container != null) {
      container.getContainerContext().getContainerController().callKernel(name, args, new ServiceCallback(callback));
    }
  }

  /**
   * Returns null before onStart has stored a host context.
   */
  public Activity getActivity() {
    Activity activity = null;
    BusContext ctx = mrnHost;

    if (ctx != null) {
      activity = ((ReactBusContext) ctx).getActivity();
    }

    return activity;
  }
}
