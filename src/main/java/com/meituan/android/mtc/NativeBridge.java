/*
 * Connects Java callers, and JavaScript running in the native 'mtc' library, to per-canvas
 * MTCClient objects through one process-wide instance. init checks that the native library and
 * base JS bundle are available, sets a static ready flag, then queues native creation. Every call
 * into native code is queued on a single background thread, so native code sees calls in
 * submission order, and tasks are dropped while the flag is unset. Canvas clients are kept by id,
 * created on first use and removed when a canvas is destroyed.
 */
package com.meituan.android.mtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.android.loader.DynLoader;
import com.meituan.android.mtc.baselib.BaseBundleManager;
import com.meituan.android.mtc.baselib.FontManager;
import com.meituan.android.mtc.log.CanvasLogger;
import com.meituan.android.mtc.log.JsLogListener;
import com.meituan.android.mtc.log.LogUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.ExecutorService;

/**
 * 因为所有的视图会使用同一个 native 库，因此，NativeBridge是一个单例对象
 * <p>
 * 此部分为JNI层，（多个）Canvas 数据交互的主要桥梁，连接了各个JS的运行环境以及Android系统
 */
@Keep
public class NativeBridge {

    private static final String TAG = "NativeBridge";

    /**
     * Static and set by the first init call that passes its readiness check; a later failing init
     * does not clear it.
     */
    private static volatile boolean assetsHasReady = false;
    /**
     * One worker thread runs every native task in submission order. The nativeCreated task posted
     * by init therefore runs before any surface, animation or touch task posted after it.
     */
    private final ExecutorService sMsgExecutorService = Jarvis.newSingleThreadExecutor("MTCJNIMsgThread",
            com.sankuai.android.jarvis.ThreadPoolConfig.PRIORITY_HIGH);

    /**
     * Keyed by canvas id. Filled on demand by getCanvasManger from any thread, and emptied only by
     * the destroyCanvas task.
     */
    @NonNull
    private final ConcurrentHashMap<String, MTCClient> canvasMangers = new ConcurrentHashMap<>(4);

    /**
     * volatile so the double-checked locking in getInstance never exposes a partly constructed
     * instance.
     */
    private volatile static NativeBridge sInstance;
    /**
     * One listener serves all canvases; each registerJsLogListener call replaces it.
     */
    private JsLogListener logListener;

    /**
     * Preloading failures are logged and swallowed, so the instance is still created, and
     * checkReady in init reports what is actually missing. The context comes from
     * AppContextHolder, so it should be set before the first getInstance call.
     */
    private NativeBridge() {
        try {
            LogUtils.logWarning(TAG, "NativeBridge===>");
            BaseBundleManager.getInstance().preloadBaseLib(AppContextHolder.getInstance().getContext());
            if (DynLoader.available("mtc", 1)) {
                DynLoader.load("mtc");
            }
            FontManager.getInstance().preloadFontFile(AppContextHolder.getInstance().getContext());
        } catch (Throwable e) {
            LogUtils.logError(TAG, e);
        }
    }

    /**
     * Checks, in order, that the 'mtc' library is available, that it loads and that the base
     * bundle is ready; true is returned only when all three pass. Each failed step reports
     * ASSET_SO or ASSET_JS to the callback on the caller's thread. A thrown error reports its
     * message, which may be null.
     */
    private boolean checkReady(NativeBridgeCallback callback) {
        try {
            Context context = AppContextHolder.getInstance().getContext();
            if (DynLoader.available("mtc", 1)) {
                if (DynLoader.load("mtc")) {
                    if (BaseBundleManager.getInstance().isBaseLibReady(context)) {
                        return true;
                    } else {
                        LogUtils.logPrint(TAG, "AssestLoadResult base.js资源下载失败");
                        if (callback != null) {
                            callback.onError(ASSET_JS);
                        }
                        return false;
                    }
                } else {
                    LogUtils.logPrint(TAG, "AssestLoadResult SO资源加载失败");
                    if (callback != null) {
                        callback.onError(ASSET_SO);
                    }
                    return false;
                }
            } else {
                LogUtils.logPrint(TAG, "AssestLoadResult SO资源下载失败");
                if (callback != null) {
                    callback.onError(ASSET_SO);
                }
                return false;
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
        return false;
    }

    public static NativeBridge getInstance() {
        if (sInstance == null) {
            synchronized (NativeBridge.class) {
                if (sInstance == null) {
                    sInstance = new NativeBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * JS环境中调用的Android接口入口
     *
     * @param id   parameters == {id:id}
     */
    public static String jsApiInvoke(String id, String api, String args) {
        // Accepts the call only when the argument text contains the canvas id, e.g. id 'c1' with
        // args '{id:c1}'. Before any successful init it returns an empty string without touching
        // the client map.
        if (args.contains(id)) {
            if (!assetsHasReady) {
                return "";
            }
            return NativeBridge.getInstance().getCanvasManger(id).invokeFramework(api, args);
        } else {
            LogUtils.logWarning(TAG, "jsApiInvoke error, current game is " + id + ", param is " + args);
            return "";
        }
    }

    /**
     * JS环境中 JS请求执行Native代码的主要入口
     * <p>
     * 收到js异常
     */
    public static void jsException(@NonNull String id, String message) {
        // getCanvasManger creates the client if it is missing, so only the logger can be null.
        CanvasLogger monitor = NativeBridge.getInstance().getCanvasManger(id).getLogger();
        if (monitor != null) {
            monitor.reportJsException(message);
        }
    }

    /**
     * JS环境中JS请求执行Native代码的主要入口
     * <p>
     * 收到js日志
     */
    public static void jsLog(int level, String message) {
        // Notifies the global listener, if any; the listener is not told which canvas logged.
        if (NativeBridge.getInstance().logListener != null) {
            NativeBridge.getInstance().logListener.onLog();
        }
    }

    private void postJNIMsgAsync(String name, @NonNull final Runnable runnable) {
        // Tasks are discarded, not queued, until some init has passed checkReady, so early calls
        // are lost rather than replayed later.
        if (!assetsHasReady) {
            return;
        }
        sMsgExecutorService.execute(runnable);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public MTCClient getCanvasManger(String id) {
        // Reads the map first. On a miss, putIfAbsent settles any race, so two threads creating a
        // client for the same id both get the single stored instance.
        MTCClient current = canvasMangers.get(id);
        if (current != null) {
            return current;
        } else {
            MTCClient canvas = new MTCClient(id);
            MTCClient existing = canvasMangers.putIfAbsent(id, canvas);
            return existing != null ? existing : canvas;
        }
    }

    /**
     * SO 资源不可用时的错误原因
     */
    public static final String ASSET_SO = "AssetSO";

    /**
     * base.js 资源不可用时的错误原因
     */
    public static final String ASSET_JS = "AssetJS";


    /**
     * 交互流程入口调用，完成这些资源的预加载
     *
     * @param id UUID
     */
    public void init(@NonNull final String id, NativeBridgeCallback callback) {
        if (!checkReady(callback)) {
            return;
        }
        // Set before posting, because postJNIMsgAsync drops every task while the flag is false.
        assetsHasReady = true;
        postJNIMsgAsync("init", new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so onReady is called there, and only after native
                // creation returns.
                nativeCreated(AppContextHolder.getInstance().getContext(), id);
                if (callback != null) {
                    callback.onReady();
                }
            }
        });

    }

    /**
     * 初始化字体
     *
     * @param UUID UUID
     */
    public void initFontCollection(final String UUID) {
        Context context = AppContextHolder.getInstance().getContext();
        String path = FontManager.getInstance().getIcudtlPath(context);
        // Without the icudtl data file, only a warning is logged and nothing is posted.
        if (TextUtils.isEmpty(path)) {
            LogUtils.logWarning(TAG, "AssestLoadResult icudtl.dat资源下载失败");
            return;
        }
        postJNIMsgAsync("initFontCollection", new Runnable() {
            @Override
            public void run() {
                nativeInitFontCollection(UUID);

            }
        });
    }

    /**
     * 接收渲染Surface 创建的消息，便于启动线程及其他构造流程
     *
     * @param id      UUID
     * @param surface wrap an existed suface or surfaceTexture
     */
    public void onSurfaceWindowAvailable(@NonNull final String id, final Surface surface) {
        if (!assetsHasReady) {
            return;
        }
        LogUtils.logWarning(TAG, "onSurfaceWindowAvailable start");
        // startHandler runs synchronously on the caller's thread, before the native notification
        // is even queued.
        getCanvasManger(id).startHandler();
        postJNIMsgAsync("onSurfaceWindowAvailable", new Runnable() {
            @Override
            public void run() {
                nativeNotifySurfaceWindowAvailable(id, surface);
            }
        });
        LogUtils.logWarning(TAG, "onSurfaceWindowAvailable end");
    }

    /**
     * 接收渲染Surface 销毁的消息
     *
     * @param id UUID
     */
    public void onSurfaceWindowDestroy(@NonNull final String id) {
        if (!assetsHasReady) {
            return;
        }
        LogUtils.logWarning(TAG, "onSurfaceWindowDestroy start");
        // stopHandler runs on the caller's thread, so the client stops before the queued native
        // destroy notification runs.
        getCanvasManger(id).stopHandler();
        postJNIMsgAsync("onSurfaceWindowDestroy", new Runnable() {
            @Override
            public void run() {
                nativeNotifySurfaceWindowDestroy(id);
            }
        });
        LogUtils.logWarning(TAG, "onSurfaceWindowDestroy end");
    }

    /**
     * 接收动画绑定的消息，便于启动线程及其他构造流程
     *
     * @param canvasId  UUID
     * @param animation animationId
     */
    public void bindAnimation(@NonNull final String canvasId, @NonNull final String animation, NativeBridgeCallback callback) {
        // If the bridge is not ready, the task is dropped and the callback never hears back,
        // neither onReady nor onError.
        postJNIMsgAsync("bindAnimation", new Runnable() {
            @Override
            public void run() {
                nativeBindAnimation(canvasId, animation);
                if (callback != null) {
                    callback.onReady();
                }
            }
        });
    }

    /**
     * 同步调用 bindAnimation()
     */
    private native void nativeBindAnimation(@NonNull String canvasId, @NonNull String animation);

    /**
     * 关闭动画容器
     *
     * @param canvasId UUID
     */
    public void destroyAnimation(@NonNull final String canvasId) {
        // Unlike destroyCanvas, this leaves the client in the map, so getCanvasManger returns the
        // same MTCClient for this id afterwards.
        postJNIMsgAsync("destroyAnimation", new Runnable() {
            @Override
            public void run() {
                destroyMTCanvas(canvasId);
            }
        });
    }


    /**
     * 关闭画布容器
     *
     * @param canvasId UUID
     */
    public void destroyCanvas(@NonNull final String canvasId) {
        postJNIMsgAsync("destroyCanvas", new Runnable() {
            @Override
            public void run() {
                destroyMTCanvas(canvasId);
                // The client is removed only after native teardown, on the executor thread; a
                // later getCanvasManger for this id creates a fresh client.
                canvasMangers.remove(canvasId);
            }
        });
    }

    /**
     * 同步 调用 destroyAnimation 或 destroyCanvas
     */
    private native void destroyMTCanvas(@NonNull String canvasId);

    /**
     * Native接口，执行动画
     *
     * @param id UUID
     * @param js 动画逻辑js
     */
    public void mtcExecuteJs(@NonNull final String id, final String js) {
        postJNIMsgAsync("mtcExecuteJs", new Runnable() {
            @Override
            public void run() {
                jsExecute(id, js);
            }
        });
    }

    /**
     * 同步调用 mtcExecuteJs
     *
     * @param id UUID
     * @param js 动画逻辑js
     */
    private native void jsExecute(@NonNull String id, String js);

    public void onMTCanvasEvent(@NonNull final String id, @NonNull final String temp) {
        if (!assetsHasReady) {
            return;
        }
        // Runs directly on the caller's thread, not through the executor, so it is not ordered
        // with queued native tasks.
        getCanvasManger(id).getFrameworkProperty(temp);
    }

    /**
     * Native接口，更新timer ，用于动画更新帧率
     *
     * @param id      UUID
     * @param elapsed 流逝时间
     */
    public void notifyAnimationFrame(final String id, final long elapsed) {
        postJNIMsgAsync("notifyAnimationFrame", new Runnable() {
            @Override
            public void run() {
                nativeNotifyAnimationFrame(id, elapsed);
            }
        });
    }

    /**
     * 同步调用 notifyAnimationFrame
     *
     * @param id      UUID
     * @param elapsed 流逝时间
     */
    private native void nativeNotifyAnimationFrame(String id, long elapsed);

    /**
     * Native接口，由 init 异步调用
     *
     * @param UUID UUID
     */
    private native void nativeCreated(Context ctx, String UUID);

    /**
     * 同步调用 initFontCollection
     *
     * @param UUID UUID
     */
    private native void nativeInitFontCollection(String UUID);

    public void offMTCanvasEvent(@NonNull final String id, @NonNull final String name) {
        if (!assetsHasReady) {
            return;
        }
        // Like onMTCanvasEvent, this runs synchronously on the caller's thread and is gated only
        // by the ready flag.
        getCanvasManger(id).getFrameworkString(name);
    }

    private native void nativeTouchEvent(@NonNull String id, int type, int changedId, int touchPointCount, IntBuffer touchPointIds, FloatBuffer touchPointPosition, long currentTime);

    /**
     * 同步调用 onSurfaceWindowAvailable
     *
     * @param id      UUID
     * @param surface 渲染区域
     */
    private native void nativeNotifySurfaceWindowAvailable(String id, Surface surface);

    /**
     * 同步调用 onSurfaceWindowDestroy
     */
    private native void nativeNotifySurfaceWindowDestroy(String id);

    public void onTouchEvent(@NonNull final String id, final int type, final int activeIndex, final int touchCount, final IntBuffer fingerIds,
                             final FloatBuffer pointer, final long time) {
        // The buffers reach native code as the same objects, not copies, so native code reads
        // whatever the caller has changed before the task runs.
        postJNIMsgAsync("onTouchEvent", new Runnable() {
            @Override
            public void run() {
                nativeTouchEvent(id, type, activeIndex, touchCount, fingerIds, pointer, time);
            }
        });
    }

    /**
     * Appends the file name to the base bundle directory; a directory 'base' gives 'base/index.js'
     * on Android.
     */
    public static String getJSBundle() {
        return BaseBundleManager.getInstance().getBaseLibPath() + File.separator + "index.js";
    }

    /**
     * Returns the same path that initFontCollection checks before posting font setup.
     */
    public static String getTxtPath() {
        return FontManager.getInstance().getIcudtlPath(AppContextHolder.getInstance().getContext());
    }

    /**
     * 注册接收 JS 异常的监听
     */
    public void registerJsListener(@NonNull String id, CanvasLogger monitor) {
        // Creates the client if needed, so a logger can be registered before init; jsException
        // later reads it.
        getCanvasManger(id).setLogger(monitor);
    }

    /**
     * 注册 JS 日志监听
     */
    public void registerJsLogListener(JsLogListener listener) {
        this.logListener = listener;
    }

    /**
     * onReady is called on the executor thread. onError from init is called synchronously on the
     * thread that called init.
     */
    public interface NativeBridgeCallback {
        void onReady();

        void onError(final String reason);
    }
}
