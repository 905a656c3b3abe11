/*
 * Base class for one JavaScript bridge action. invoke parses the request options, runs the
 * subclass's execute2, normalises the result code, and reports start and success metrics. A result
 * with code 201 means the answer comes later through sendResult, which moves to the main thread
 * and hands the built result to the callback only while the container's activity is still alive.
 * Each instance keeps the latest call's options, callback, context and start time in fields.
 * invoke must therefore run before sendResult or addOption, and a second invoke replaces the first
 * call's state.
 */
package com.meituan.android.neohybrid.protocol.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.NeoLogger;
import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.services.ReportService;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class NeoBridge {
    /**
     * Created once from the main looper, so runnables posted from any worker thread run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ResultCallback callback;

    /**
     * Weak reference: once the container context is collected, sendResult sees null and drops the
     * result.
     */
    private WeakReference<ContainerContext> contextRef;

    /**
     * jsb 请求参数
     */
    private JsonObject options;

    //打点相关
    private long startTime = 0;

    /**
     * Maps the status start, succ or fail to a pair of metric keys and sends them to the report
     * service and the logger; for any other status both keys stay empty. Returns without reporting
     * if the framework context or either service is missing.
     */
    private void reportStatus(ContainerContext context, String status, String method) {
        FrameworkContext frameworkContext = context.getFrameworkContext();
        if (frameworkContext == null) return;
        ReportService reportService = frameworkContext.getServiceManager().getReportService();
        NeoLogger logger = frameworkContext.getServiceManager().getCacheService();
        if (reportService != null && logger != null) {
            String rapterCode = "";
            String mloganCode = "";
            switch (status) {
                case "start": //开始指标
                    rapterCode = "neo_bridge_start";
                    mloganCode = "b_pay_neo_bridge_start_sc";
                    break;
                case "succ": //成功指标
                    rapterCode = "neo_bridge_succ";
                    mloganCode = "b_pay_neo_bridge_succ_sc";
                    break;
                case "fail": //失败指标
                    rapterCode = "neo_bridge_fail";
                    mloganCode = "b_pay_neo_bridge_fail_sc";
                    break;
            }
            ArrayList<Float> values = new ArrayList<>();
            // startTime stays 0 until invoke, so a report made before any invoke carries no
            // duration. For example, invoke at 1000 ms and a report at 1250 ms gives 250.
            if (startTime > 0) {
                long cost = System.currentTimeMillis() - startTime;
                values.add((float) cost);
            }
            // raptor 上报
            JsonObject tag = new JsonObject();
            tag.addProperty("action", getAction());
            tag.addProperty("method", method);
            ((ReportServiceImpl) reportService).reportRaptor(context, rapterCode, tag, values);
            // mlogan 上报
            JsonObject mloganTag = new JsonObject();
            mloganTag.addProperty("action", getAction());
            mloganTag.addProperty("method", method);
            if (startTime > 0) {
                long cost = System.currentTimeMillis() - startTime;
                mloganTag.addProperty("duration", cost);
            }
            // The log line is the metric key followed directly by the JSON tag text, under the
            // BRIDGE tag.
            logger.log(mloganCode + mloganTag.toString(), "BRIDGE");
        }
    }

    /*
     * jsb 请求参数
     * */
    public final void addOption(String key, Object value) {
        // Empty keys and null values are ignored, and options must already exist, which invoke
        // ensures.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        // JSON elements are added as they are; strings, booleans, numbers and characters become
        // primitives, and any other object is stored as its toString text.
        if (value instanceof JsonElement) {
            options.add(key, (JsonElement) value);
        } else if (value instanceof String) {
            options.addProperty(key, (String) value);
        } else if (value instanceof Boolean) {
            options.addProperty(key, (Boolean) value);
        } else if (value instanceof Number) {
            options.addProperty(key, (Number) value);
        } else if (value instanceof Character) {
            options.addProperty(key, (Character) value);
        } else {
            options.addProperty(key, value.toString());
        }
    }

    /*
     * 异步回传数
     * */
    protected final void sendResult(int code, String message, JsonObject data) {
        // 切换到主线程执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posts the same call to the main thread and returns at once; the task then calls back
            // into this method, which takes the branch below.
            runOnMainThread(new MainThreadTask(this, code, message, data));
            return;
        }
        // The result is dropped without a report when there is no callback, the context has been
        // collected, there is no activity, or the activity is finishing or destroyed.
        if (callback != null && contextRef != null && contextRef.get() != null
                && contextRef.get().getActivity() != null && !contextRef.get().getActivity().isFinishing()
                && !contextRef.get().getActivity().isDestroyed()) {
            reportStatus(contextRef.get(), "succ", "async");
            JsonObject result = buildResult(code, message, data);
            callback.onResult(result);
        }
    }

    protected final JsonObject buildResult(int code, String message, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", (message == null) ? "" : message);
        // Every result echoes the request options that invoke parsed.
        result.add("options", options);
        result.add("data", (data == null) ? new JsonObject() : data);
        return result;
    }

    /**
     * Runs the runnable inline when already on the main thread; otherwise it is posted and runs
     * after this method returns.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /*
     * 同步回传数
     * */
    public final JsonObject invoke(ContainerContext context, String options, String data, ResultCallback callback) {
        context.getFrameworkContext().getServiceManager().getCacheService().log("Neo桥-开始调用:" + getAction() + " | " + options + " | " + data);
        // The start time and the weak context are reset on each call and are read later by
        // reportStatus and sendResult.
        startTime = System.currentTimeMillis();
        contextRef = new WeakReference<>(context);
        reportStatus(context, "start", "");
        // Gson yields null for a null or empty options string, so an empty object takes its place
        // and buildResult and addOption always have one.
        this.options = GsonProvider.getGson().fromJson(options, JsonObject.class);
        if (this.options == null) {
            this.options = new JsonObject();
        }
        this.callback = callback;
        JsonObject result = null;
        try {
            // Parsing the data JSON happens inside the try, so malformed data, like any exception
            // from execute2, is logged and treated as a null result.
            result = execute2(context, new Gson().fromJson(data, JsonObject.class));
        } catch (Exception e) {
            context.getFrameworkContext().getServiceManager().getCacheService().log(this.getClass().getSimpleName() + "e:" + e.toString());
        }
        if (result == null) {
            // A null result becomes code 500.
            result = buildResult(500, "Internal Server Error", null);
        }
        // 异步响应（201）但没有回调时，返回 Bad Request
        if (callback == null && 201 == result.get("code").getAsInt()) {

            // Code 201 promises a later sendResult, but with no callback nothing could receive it,
            // so the caller gets 400 instead.
            result = buildResult(400, "Bad Request", null);
        }

        // recce 内核下直接回调非异步结果
        if (callback != null && 201 != result.get("code").getAsInt()) {
            // Under the recce kernel, a non-201 result is also passed to the callback at once,
            // besides being returned, and is reported as an async success.
            if ("recce".equals(context.getContainerController().getKernel())) {
                reportStatus(context, "succ", "async");
                callback.onResult(result);
            }
        }
        // Every non-201 result counts as a sync success here, including the 400 and 500 built
        // above; a 201 is reported as success later by sendResult, if it arrives.
        if (201 != result.get("code").getAsInt()) {
            reportStatus(context, "succ", "sync");
        }
        return result;
    }

    @NonNull
    public abstract String getAction();

    /**
     * Returning code 201 means the subclass will call sendResult later; returning null or throwing
     * yields 500.
     */
    protected abstract JsonObject execute2(ContainerContext context, JsonObject data);

    protected final JsonObject buildBadRequest() {
        return buildResult(400, "", new JsonObject());
    }

    /**
     * Receives the final result JSON, which is on the main thread whenever it comes through
     * sendResult.
     */
    public interface ResultCallback {
        void onResult(JsonObject result);
    }
}
