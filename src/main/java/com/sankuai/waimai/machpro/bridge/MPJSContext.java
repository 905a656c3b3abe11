/*
 * Wraps a native JavaScript context behind a pointer obtained at construction. It exposes JS
 * method, module and callback calls, events, worker services, bundle evaluation and GC control as
 * native methods. The context is bound to the thread that created it: most public methods call
 * checkThread and throw on any other thread, while invokeCallBack and releaseCallBack post to the
 * handler instead. After destroy, calls into the native context become no-ops that return null,
 * false or -1. Most native calls catch exceptions and log them rather than propagating them.
 */
package com.sankuai.waimai.machpro.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sankuai.waimai.machpro.MachProRuntime;
import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.util.MachProLogUtils;
import com.sankuai.waimai.machpro.util.MPUtils;

public class MPJSContext {

    static {
        // Runs once when the class is initialised, before any native method below can be called,
        // and loads the library only if the runtime has not loaded it already.
        if (!MachProRuntime.getInstance().libraryLoaded) {
            MachProRuntime.getInstance().loadLibrary();
        }
    }

    /**
     * Native handle returned by _initJSContext and passed to every instance native method. It is
     * never cleared, so the destroyed flag is what keeps later calls from using it.
     */
    private final long contextPtr;
    /**
     * The thread that constructed the context; checkThread and the cross-thread routing compare
     * against it.
     */
    private Thread jsThread;
    private boolean destroyed;
    /**
     * Created only when the context is built on the main thread. For a context on another thread,
     * setHandler must be called before invokeCallBack or releaseCallBack is used from a foreign
     * thread.
     */
    private Handler handler;

    public MPJSContext(MPBridge bridge, boolean useSoftFree) {
        jsThread = Thread.currentThread();
        if (jsThread == Looper.getMainLooper().getThread()) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The runtime's JS config map is passed to native code when present, and null otherwise.
        MachMap jscConfig = MachProRuntime.getInstance().getJSConfig() != null
                ? MachProRuntime.getInstance().getJSConfig().getConfigMap() : null;
        contextPtr = _initJSContext(bridge, jsThread == Looper.getMainLooper().getThread(), jscConfig, useSoftFree);
        destroyed = false;
    }

    private native void _updateMachEnv(long contextPointer, MachMap data);

    private native Object _workerOn(long contextPointer, long serviceId, String eventName, long callbackId);

    private native void _workerServiceOn(long contextPointer, long serviceId);

    private native Object _callJsMethod(long contextPointer, long id, String method, MachArray parmas);

    private native Object _callJSModule(long contextPointer, String moduleName, String method, MachArray params);

    private native void _sendEvent(long contextPointer, String eventName, MachMap data);

    private native void _wirtePerformanceData(long contextPointer, MachMap data);

    private native void _setData(long contextPointer, MachMap data);

    private native boolean _executePendingJob(long contextPointer);

    private native void _loadSubBundleSuccess(long contextPointer, String subBundleName);

    private native void _loadSubBundleFailed(long contextPointer, String subBundleName, MachMap error);

    private native long _initJSContext(MPBridge bridge, boolean isMainThread, MachMap jscConfig, boolean useSoftFree);

    private native Object _invokeJSCallBack(long contextPointer, long funcId, Object params);

    private native void _releaseJSCallBack(long contextPointer, long funcId);

    private native void _destroy(long contextPointer);

    private native void _evaluateBinary(long contextPointer, byte[] bundle);

    private native long _injectWorkerObj(long contextPointer, boolean isPreloadWorker);

    private native void _setDisableGc(long contextPointer, int disableGc);

    private native void _triggerGC(long contextPointer);

    private native void _connectToDebugger(long contextPointer, String debuggerUrl);


    /**
     * Static, so worker data can be freed by pointer without holding a context instance.
     */
    private static native void _freeWorkerData(long contextPointer);

    private native Object _callJSWorkerMethod(long contextPointer, long serviceId, String methodName, long funcId);

    public static void freeWorkerData(long contextPointer) {
        try {
            _freeWorkerData(contextPointer);
        } catch (Exception e){
            MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
        }
    }

    /**
     * Entry points that run native code on the calling thread call this first, so a call from the
     * wrong thread throws a RuntimeException before reaching native code.
     */
    private void checkThread() {
        if (Thread.currentThread() != jsThread) {
            throw new RuntimeException("JavaScript must run on the same thread");
        }
    }

    /**
     * Returns null after destroy or when the native call throws.
     */
    private Object invokeJsCallBack(long funcId, Object params) {
        checkThread();
        if (destroyed) {
            return null;
        }
        Object result = null;
        try {
            result = _invokeJSCallBack(contextPtr, funcId, params);
        } catch (Exception e){
            MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
        }
        return result;
    }

    private void releaseJsCallBack(long funcId) {
        checkThread();
        if (!destroyed) {
            try {
                _releaseJSCallBack(contextPtr, funcId);
            } catch (Exception e) {
                MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
            }
        }
    }

    /**
     * Returns null for an empty method name, after destroy, or when the native call throws.
     */
    public final Object callJsMethod(long id, String method, MachArray parmas) {
        checkThread();
        if (destroyed || TextUtils.isEmpty(method)) {
            return null;
        }
        Object result = null;
        try{
            result = _callJsMethod(contextPtr, id, method, parmas);
        } catch (Exception e){
            MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
        }

        return result;
    }

    public final Object callJsModule(String moduleName, String method, MachArray params) {
        checkThread();
        if (destroyed || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(method)) {
            return null;
        }
        try {
            return _callJSModule(contextPtr, moduleName, method, params);
        } catch (Exception e) {
            MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
        }
        return null;
    }

    /**
     * Always targets the JS worker's "__invokeCallBack__" method for the given service and
     * callback id.
     */
    public final Object callJsWorkerMethod(long serviceId, long funcId) {
        checkThread();
        String method = "__invokeCallBack__";
        if (destroyed || TextUtils.isEmpty(method)) {
            return null;
        }

        try {
            return _callJSWorkerMethod(contextPtr, serviceId, method, funcId);
        } catch (Exception e) {
            MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
        }
        return null;
    }
    public final void destroy() {
        checkThread();
        if (destroyed) {
            return;
        }
        // The flag is set before the native call, so even if _destroy throws, later calls skip the
        // pointer; a second destroy returns immediately.
        destroyed = true;
        try {
            _destroy(contextPtr);
        } catch (Exception e){
            MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
        }
    }

    /**
     * Null or empty bundles are ignored, and native exceptions are logged.
     */
    public final void evaluateBinary(byte[] bundle) {
        checkThread();
        if (destroyed || bundle == null || bundle.length <= 0) {
            return;
        }
        try {
            _evaluateBinary(contextPtr, bundle);
        } catch (Exception e){
            MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
        }
    }

    /**
     * Unlike evaluateBinary, native exceptions reach the caller, and the bundle is not checked for
     * null or emptiness.
     */
    public final void evaluateBinaryNoCatch(byte[] bundle) {
        checkThread();
        if (!destroyed) {
            _evaluateBinary(contextPtr, bundle);
        }
    }

    /**
     * Returns false after destroy or on an exception, as well as whenever the native side returns
     * false.
     */
    public final boolean executePendingJob() {
        checkThread();
        if (!destroyed) {
            try {
                return _executePendingJob(contextPtr);
            } catch (Exception e) {
                MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
            }
        }
        return false;
    }

    /**
     * Returns -1 for a destroyed context; native exceptions are not caught here.
     */
    public final long injectWorkerObj(boolean isPreloadWorker) {
        checkThread();
        if (destroyed) {
            return -1L;
        }
        return _injectWorkerObj(contextPtr, isPreloadWorker);
    }

    /**
     * On the JS thread, the callback result is returned directly. From another thread, the call is
     * posted to handler and null is returned at once, so the caller never sees that result.
     */
    public final Object invokeCallBack(long funcId, Object params) {
        if (jsThread == Thread.currentThread()) {
            return invokeJsCallBack(funcId, params);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invokeJsCallBack(funcId, params);
                }
            });
        }
        return null;
    }

    /**
     * Native exceptions are not caught here, unlike in sendEvent.
     */
    public final void loadSubBundleFailed(String subBundleName, MachMap error) {
        checkThread();
        if (!destroyed) {
            _loadSubBundleFailed(contextPtr, subBundleName, error);
        }
    }

    public final void loadSubBundleSuccess(String subBundleName) {
        checkThread();
        if (!destroyed) {
            _loadSubBundleSuccess(contextPtr, subBundleName);
        }
    }

    /**
     * Uses the same thread routing as invokeCallBack. A posted release runs later and is skipped
     * if the context has been destroyed by then.
     */
    public final void releaseCallBack(long funcId) {
        if (jsThread == Thread.currentThread()) {
            releaseJsCallBack(funcId);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    releaseJsCallBack(funcId);
                }
            });
        }
    }

    public final void sendEvent(String name, MachMap data) {
        checkThread();
        if (!destroyed) {
            try {
                _sendEvent(contextPtr, name, data);
            } catch (Exception e) {
                MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
            }
        }
    }

    public final void setDisableGc(boolean disableGc) {
        checkThread();
        if (!destroyed) {
            // The native side receives 1 to disable GC and 0 to enable it.
            int disable = disableGc ? 1 : 0;
            _setDisableGc(contextPtr, disable);
        }
    }

    public final void triggerGc() {
        checkThread();
        if (!destroyed) {
            _triggerGC(contextPtr);
        }
    }

    public final void workerOn(long serviceId, String name, long funcId) {
        checkThread();
        if (destroyed) {
            return;
        }
        try {
            _workerOn(contextPtr, serviceId, name, funcId);
        } catch (Exception e) {
            MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
        }
    }

    public final void workerServiceOn(long funcId) {
        checkThread();
        if (destroyed) {
            return;
        }
        try {
            _workerServiceOn(contextPtr, funcId);
        } catch (Exception e) {
            MachProLogUtils.logSdkError("ErrorMessage：" + e.getMessage() + "\n" + MPUtils.stackTraceToString(e.getStackTrace()));
        }
    }

    public final Handler getHandler() {
        return handler;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Gives a context created off the main thread a way to receive cross-thread callbacks; it
     * replaces any handler made in the constructor.
     */
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }
}
