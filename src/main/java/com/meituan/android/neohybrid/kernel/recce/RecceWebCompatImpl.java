/*
 * Implements the container's WebCompat kernel on top of a Recce root view. attach must run first.
 * It builds a launch URI from the configured URL, adding business, reporting and bundle data as
 * query parameters, then configures a Recce context with report and exception listeners and
 * creates rootView. Most other methods drive or query that view. Listener events from Recce are
 * forwarded to the KernelDelegate set through setListener. Activity and permission results are
 * passed to KnbBridgeManager with the attached activity.
 */
package com.meituan.android.neohybrid.kernel.recce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.framework.kernel.KernelDelegate;
import com.meituan.android.neohybrid.kernel.recce.packages.CustomApiPackage;
import com.meituan.android.neohybrid.protocol.callback.KernelCallback;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.kernel.WebCompat;
import com.meituan.android.neohybrid.protocol.services.ReportService;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;
import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;
import com.meituan.android.recce.Recce;
import com.meituan.android.recce.ReportListener;
import com.meituan.android.recce.common.bridge.knb.KnbBridgeManager;
import com.meituan.android.recce.context.RecceContext2;
import com.meituan.android.recce.context.RecceContextBuilder;
import com.meituan.android.recce.events.RecceEventResult;
import com.meituan.android.recce.exception.RecceExceptionHandler;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import java.util.HashMap;

public class RecceWebCompatImpl implements WebCompat {

    /**
     * Created by attach and package-visible so that ShowRootViewTask can reach it. onBackPressed,
     * callSync, call, loadUrl and onDestroy use it without a null check, so attach must have run
     * first.
     */
    RecceRootView rootView;

    /**
     * Container context saved by attach; finishPage and the activity-result forwarding read it
     * later.
     */
    private ContainerContext context;

    /**
     * Set through setListener and possibly null, so each listener callback checks it before
     * forwarding.
     */
    private KernelDelegate kernelCallback;

    @Override
    public final String getKernel() {
        return "recce";
    }

    @Override
    @Nullable
    public final View getView() {
        return rootView;
    }

    @Override
    public final String getUserAgent() {
        return Recce.getUserAgent();
    }

    @Override
    public final boolean onBackPressed() {
        return rootView.onBackPressed();
    }

    @Override
    public final String callSync(@NonNull String name, @NonNull Object[] params) {
        RecceEventResult recceEventResult = rootView.executeRust(name, params);
        // Runs the call synchronously and returns the raw result string on success. A null result
        // returns {"code":404,"errorName":"recceEventResult is null"}. Unlike the async path,
        // error replies here drop the result payload.
        if (recceEventResult == null) {
            JsonObject result = new JsonObject();
            result.addProperty("code", 404);
            result.addProperty("errorName", "recceEventResult is null");
            return result.toString();
        } else if (recceEventResult.getException() == null) {
            return recceEventResult.getResult();
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("code", recceEventResult.getException().code());
            result.addProperty("errorName", recceEventResult.getException().errorName());
            return result.toString();
        }
    }

    @Override
    public final void call(@NonNull String name, @NonNull Object[] params, @NonNull KernelCallback callback) {
        // Asynchronous variant: RecceResultAdapter turns each result into a KernelResult for the
        // callback.
        rootView.executeRustAsync(name, new RecceResultAdapter(callback), params);
    }

    @Override
    public final void attach(@NonNull final ContainerContext containerContext, @Nullable Bundle bundle) {
        this.context = containerContext;

        HashMap<String, Object> reportParams = null;
        HashMap<String, Object> lxData = new HashMap<>();
        // Malformed report-params JSON is swallowed and leaves reportParams null, so no report
        // params are merged.
        try {
            reportParams = GsonProvider.get().fromJson(
                    containerContext.getConfigManager().getConfig().getReportParams(),
                    new ReportParamsType().getType());
        } catch (JsonSyntaxException e) {
            // ignore
        }
        if (!NeoHybridDeviceInfo.isEmpty(reportParams)) {
            lxData.putAll(reportParams);
        }
        // container_id is put after the merge, so it overrides any key of the same name from the
        // report params.
        lxData.put("container_id", ((NeoContextImpl) containerContext).getContainerInfo().getContainerId());

        // These parses are not wrapped in a try, so malformed business params or bundle info throw
        // JsonSyntaxException out of attach.
        JsonObject businessData = GsonProvider.get().fromJson(
                containerContext.getConfigManager().getConfig().getBusinessParams(),
                JsonObject.class);

        JsonObject bundleData = GsonProvider.get().fromJson(
                containerContext.getConfigManager().getConfig().getBundleInfo(),
                JsonObject.class);

        JsonObject defaultBusiness = ((NeoContextImpl) containerContext).getFrameworkContext().getAppConfig().getInfoJson();

        Object object = ((ContainerHost) ((NeoContextImpl) containerContext).getContainer()).getExtra("is_saved_state");
        // The container extra counts only when it is a Boolean true; a missing or non-Boolean
        // value gives "0".
        boolean isSavedState = object instanceof Boolean && (Boolean) object;
        defaultBusiness.addProperty("is_saved_state", isSavedState ? "1" : "0");
        // Both flags are sent as the strings "1" and "0", not as JSON booleans.
        defaultBusiness.addProperty("is_preload", !containerContext.getConfigManager().getConfig().isPreload() ? "0" : "1");
        String businessDataStr = GsonProvider.get().toJson(MapUtils.merge(defaultBusiness, businessData));
        // Null bundle info becomes an empty string, and the check below then leaves out the
        // bundle_info parameter.
        String bundleInfoStr = (bundleData == null ? "" : GsonProvider.get().toJson(bundleData));

        // appendQueryParameter keeps any query already in the configured URL and adds
        // business_data and lx_data as URL-encoded JSON strings.
        final Uri.Builder builder = Uri.parse(containerContext.getConfigManager().getConfig().getUrl()).buildUpon();
        builder.appendQueryParameter("business_data", businessDataStr).appendQueryParameter("lx_data", GsonProvider.get().toJson(lxData));
        if (!TextUtils.isEmpty(bundleInfoStr)) {
            builder.appendQueryParameter("bundle_info", bundleInfoStr);
        }
        Uri uri = builder.build();
        // Recce receives this full URI, not the bare configured URL; loadUrl later ignores its own
        // argument.
        RecceContextBuilder recceContextBuilder = new RecceContextBuilder(containerContext.getActivity(), uri.toString());
        recceContextBuilder.setPreload(containerContext.getConfigManager().getConfig().isPreload());
        recceContextBuilder.setApiPackage(new CustomApiPackage(containerContext));
        recceContextBuilder.setRtlLocale(containerContext.getConfigManager().getConfig().isRTLLocale());

        // Each ReportListener callback is mapped to a KernelDelegate event or a report. The
        // mapping follows what each body does, not what the callback name suggests.
        recceContextBuilder.setReportListener(new ReportListener() {
            @Override
            public final void setName(String data) {
                if (kernelCallback != null) {
                    // Data such as "success..." is sent as a 200 warning. Anything else, including
                    // null (sent as ""), is sent as a 500 warning.
                    if (!TextUtils.isEmpty(data) && data.startsWith("success")) {
                        kernelCallback.onWarn(200, data);
                    } else {
                        if (data == null) {
                            data = "";
                        }
                        kernelCallback.onWarn(500, data);
                    }
                }
                // Posted on every call, even without a delegate, so the root view is made visible
                // on a later turn of its message queue.
                rootView.post(new ShowRootViewTask(RecceWebCompatImpl.this));
            }

            @Override
            public final void reset() {
                // reset is forwarded to the delegate as onResume.
                if (kernelCallback != null) {
                    kernelCallback.onResume();
                }
            }

            @Override
            public final void setLevel(int width, int height) {
                // The reported width and height resize the container view and are also reported as
                // an lx "SC" event named recce_content_view_size_change.
                containerContext.getContainerView().onSizeChanged(width, height);
                JsonObject val = new JsonObject();
                val.addProperty("message", "recce_content_view_size_change");
                val.addProperty("recce_width", width);
                val.addProperty("recce_height", height);
                ((ReportServiceImpl) ((NeoContextImpl) containerContext).getFrameworkContext().getServiceManager().getReportService()).reportLx(containerContext, "pay", null, "SC", "c_pay_neo", "b_pay_neo_common_sc", val, null);
            }

            @Override
            public final void setPair(String bundleVersion, String bundleName) {
                // Records the bundle version and name as report params for this container, then
                // signals the delegate's onDestroy.
                ReportService reportService = ((NeoContextImpl) containerContext).getFrameworkContext().getServiceManager().getReportService();
                ((ReportServiceImpl) reportService).putReportParam(containerContext, "bundle_version", bundleVersion);
                ((ReportServiceImpl) reportService).putReportParam(containerContext, "bundle_name", bundleName);

                if (kernelCallback != null) {
                    kernelCallback.onDestroy();
                }
            }
        });

        // Both handlers forward the code and message to the delegate. The message
        // "KernelCallClosePage" also closes the page through finishPage.
        recceContextBuilder.setExceptionHandler(new RecceExceptionHandler() {
            @Override
            public void handleException(int code, String message, Throwable throwable) {
                if (kernelCallback != null) {
                    kernelCallback.onError(code, message);
                }
                if ("KernelCallClosePage".equals(message)) finishPage(RecceWebCompatImpl.this);
            }

            @Override
            public void handleNotifyError(int code, String message, String detail) {
                if (kernelCallback != null) {
                    kernelCallback.onError(code, message);
                }
                if ("KernelCallClosePage".equals(message)) finishPage(RecceWebCompatImpl.this);
            }
        });

        // The same lxData map sent in the URL is also handed to Recce as params.
        recceContextBuilder.setParams(new RecceParams(lxData));

        RecceContext2 context = recceContextBuilder.build();
        // rootView exists only from here on. The listener bodies read the field when they run, not
        // when they are created.
        rootView = new RecceRootView(context);
    }


    @Override
    public final void loadUrl(String url) {
        // The url argument is unused because the URI was fixed in attach.
        rootView.startRecceApplication();
    }

    @Override
    public void onStart() {
    }

    @Override
    public final void onResume() {
        // This and the two lifecycle methods below check rootView for null, so they do nothing
        // before attach.
        if (rootView != null) {
            rootView.appear();
        }
    }

    @Override
    public final void onPreloadUsed() {
        if (rootView != null) {
            rootView.onPageShow();
        }
    }

    @Override
    public final void onPause() {
        if (rootView != null) {
            rootView.disappear();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public final void onDestroy() {
        rootView.unmountRecceApplication();
    }

    @Override
    public final void setListener(KernelDelegate kernelDelegate) {
        kernelCallback = kernelDelegate;
    }

    @Override
    public final View createView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Returns the view built in attach instead of inflating one; it is null if attach has not
        // run.
        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public final void onRestoreState(Bundle bundle) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the activity of the context saved in attach.
        KnbBridgeManager.onActivityResult(context.getActivity(), requestCode, resultCode, data);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        KnbBridgeManager.onRequestPermissionsResult(context.getActivity(), requestCode, permissions, grantResults);
    }


    /**
     * Destroys the container view in every case; only the activity finish depends on the page
     * type.
     */
    static void finishPage(RecceWebCompatImpl webCompat) {
        webCompat.context.getContainerView().onDestroy();

        // 如果界面为公共组件界面-不执行finish
        if (!webCompat.context.getConfigManager().getConfig().getPageType().equals("component")) {
            webCompat.context.getActivity().finish();
        }
    }

}
