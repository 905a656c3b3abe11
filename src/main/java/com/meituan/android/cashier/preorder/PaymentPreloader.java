/*
 * Keeps pre-warmed hybrid containers for the preposition payment component, one per context, in a
 * weak map. preload creates a session with the preload flag set and stores it. obtainSession or
 * takeSession later removes it, and an activity-destroy hook registered on the first preload also
 * removes it. applyPreloadProps runs once a container is ready: it pushes props staged through
 * setPreloadComponentProps into the kernel, then clears them.
 */
package com.meituan.android.cashier.preorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.builder.NeoBrowserBuilder;
import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.neohybrid.framework.container.NeoContainerAdapter;
import com.meituan.android.recce.offline.OfflineBundle;
import com.meituan.android.recce.offline.OfflineBundleLoader;
import com.meituan.android.recce.utils.DisplayUtils;

import java.util.Objects;
import java.util.WeakHashMap;

public final class PaymentPreloader {

  /**
   * Props staged for the next container that becomes ready; shared static state that
   * applyPreloadProps consumes and resets.
   */
  private static Object preloadComponentProps;
  /**
   * Created on the first preload call. It is a raw map, so values are cast to PrepositionSession
   * when removed.
   */
  private static WeakHashMap sessions;

  /**
   * Props are pushed only when the bundle's biz info holds an actual Boolean true and props were
   * staged. Whether they were pushed is reported either way.
   */
  static void applyPreloadProps(final PrepositionSession session, final OfflineBundle bundle) {

    boolean enableSetProps = false;

    if (bundle != null) {
      Object obj = bundle.getBizInfo().get("enable_set_preload_component_props");
      Objects.toString(obj);
      Objects.toString(preloadComponentProps);
      if (obj instanceof Boolean && (boolean) obj) {
        if (preloadComponentProps != null) {
          session.getContainer().getContainerContext().getContainerController()
              .callKernelSync("setPreloadComponentProps", new Object[]{preloadComponentProps});
          enableSetProps = true;
        }
      }
    }

    ((ReportServiceImpl) NeoRuntime.getRuntimeContext().getServiceManager().getReportService())
        .putReportParam(session.getContainer().getContainerContext(),
            "preset_component_data",
            enableSetProps);

    // Cleared even when nothing was pushed, so staged props reach one container at most.
    preloadComponentProps = null;
  }

  /**
   * Builds the container with business and report params and adds the bundle version when a bundle
   * is given. It installs a PreloadContainerCallback so readiness is recorded on the session, then
   * loads the container.
   */
  private static PrepositionSession
  createSession(Context context, boolean preload, OfflineBundle bundle, String serviceId, String componentName, String traceId) {
    JsonObject kernelParams = new JsonObject();
    kernelParams.addProperty("componentName", componentName);
    kernelParams.addProperty("serviceId", serviceId);
    kernelParams.addProperty("pay_sdk_version", "13.1.5");

    JsonObject reportParams = new JsonObject();
    reportParams.addProperty("serviceId", serviceId);
    reportParams.addProperty("traceId", traceId);
    reportParams.addProperty("isPreload", preload);
    reportParams.addProperty("page_bundle_name", getComponentKey(context));

    NeoBrowserBuilder builder = new NeoBrowserBuilder("recce://pay/wasai_preposition_payment_component");
    builder.setPreload(preload);
    builder.usePageType();
    builder.setBusinessParams(kernelParams);
    builder.setReportParams(reportParams);
    if (bundle != null) {
      JsonObject dynamicParams = new JsonObject();
      dynamicParams.addProperty("version", bundle.getVersion());
      builder.setBundleInfo(dynamicParams);
    }

    NeoContainer container = builder.openContainer(context);
    PrepositionSession session = new PrepositionSession(preload, container);

    ((NeoContainerAdapter)
            container.getContainerContext().getContainerAdapter()
    ).setAdapterResult(new PreloadContainerCallback(session, bundle, preload, context));

    container.load();
    // Only preloaded containers are measured here, at exact screen width with height left
    // unbounded (0, UNSPECIFIED).
    if (preload) {
      int width = DisplayUtils.getScreenWidth(context);
      int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
      int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      container.measure(widthSpec, heightSpec);
    }

    return session;
  }


  private PaymentPreloader() {
  }

  /**
   * MRNBaseActivity 处理
   */
  public static String getComponentKey(Context context) {
    String result = null;
    if (context instanceof MRNBaseActivity) {
      MRNBaseActivity activity = (MRNBaseActivity) context;
      Intent intent = activity.getIntent();
      if (intent != null) {
        Uri uri = intent.getData();
        if (uri != null) {
          // For example, mrn_biz=a&mrn_entry=b&mrn_component=C gives "a,b,C". A missing parameter
          // appears as the text null.
          result = uri.getQueryParameter("mrn_biz")
              + ','
              + uri.getQueryParameter("mrn_entry")
              + ','
              + uri.getQueryParameter("mrn_component");
        }
      }
    }
    return result;
  }

  /**
   * The first call creates the map and registers the destroy hook. A session is stored only if the
   * bundle loads and its enable_set_launch_params value is Boolean true. Empty ids are used
   * because PaymentService later sends the real ones through setLaunchParams.
   */
  public static void preload(Context context) {
    Objects.toString(context);
    if (sessions == null) {
      sessions = new WeakHashMap();
      Context app = context.getApplicationContext();
      if (app instanceof Application) {
        ((Application) app).registerActivityLifecycleCallbacks(new ActivitySwitchCallbacks() {
          @Override
          public void onActivityDestroyed(Activity activity) {
            removeSession(activity);
          }
        });
      }
    }
    OfflineBundle bundle = OfflineBundleLoader.load(context, "wasai_preposition_payment_component");
    if (bundle != null) {
      Object isOpenCommandExecute = bundle.getBizInfo()
          .get("enable_set_launch_params");
      Objects.toString(isOpenCommandExecute);
      if (isOpenCommandExecute instanceof Boolean && (boolean) isOpenCommandExecute) {
        // A second preload for the same context replaces the earlier session.
        sessions.put(context, createSession(context, true, bundle, "", "", ""));
      }
    }
  }

  public static PrepositionSession obtainSession(Context context, String serviceId, String componentName, String traceId) {
    Objects.toString(context);

    PrepositionSession instance = null;
    if (sessions != null) {
      // Removing rather than reading means a preloaded container is handed out at most once.
      instance = (PrepositionSession) sessions.remove(context);
      if (instance != null) {
        instance.getContainer().resume();
        return instance;
      }
    }

    //默认只做容器拉起，采用实际接入的业务参数
    return createSession(context, false, null, serviceId, componentName, traceId);
  }

  /**
   * Unlike obtainSession, this never creates a container or resumes one; it returns null when
   * nothing was preloaded for the context.
   */
  public static PrepositionSession takeSession(Context context) {
    Objects.toString(context);
    PrepositionSession instance = null;
    if (sessions != null) {
      instance = (PrepositionSession) sessions.remove(context);
    }
    return instance;
  }

  public static void removeSession(Context context) {
    if (sessions != null) {
      sessions.remove(context);
    }
  }

  /**
   * A later call overwrites props that have not been applied yet.
   */
  public static void setPreloadComponentProps(Object rawProps) {
    preloadComponentProps = rawProps;
  }
}
