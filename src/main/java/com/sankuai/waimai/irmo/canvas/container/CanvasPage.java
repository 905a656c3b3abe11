/*
 * Wraps one canvas instance for a host page. initialize builds the instance from the loader's
 * settings and puts its view into the page's view. It then asks the loader for data and, on
 * success, passes config, init data and the bundle to the instance. The lifecycle methods each
 * forward a named event and do nothing until initialize has created the instance. detach destroys
 * the instance and sets destroyed, so a load success that arrives later starts no rendering.
 */
package com.sankuai.waimai.irmo.canvas.container;

import androidx.annotation.NonNull;

import com.sankuai.waimai.irmo.canvas.instance.CanvasInstance;
import com.sankuai.waimai.irmo.canvas.mach.CanvasView;
import com.sankuai.waimai.irmo.utils.InfLogger;

import java.util.Objects;

public final class CanvasPage extends CanvasContainerBase {

    /**
     * Supplies the context, bundle name, flags, monitor, config, app key and bundle that
     * initialize hands to the instance.
     */
    private final InfiniteCanvasLoader host;

    /**
     * Set by detach and checked in the load-success callback, so data that arrives after detach is
     * not rendered.
     */
    private boolean destroyed = false;
    /**
     * Kept here because setLoadListener may run before initialize creates the instance. initialize
     * passes it to the constructor, and the data-error callback reads it at call time.
     */
    private LoadCallback loadListener;

    /**
     * detach sets this to null, so a later initialize call reports error code 1 instead of
     * rebuilding.
     */
    private CanvasView view;

    public CanvasPage(@NonNull InfiniteCanvasLoader host, @NonNull CanvasView view) {
        this.host = host;
        this.view = view;
    }

    /**
     * The observer is not stored on this page, so a call made before initialize is lost.
     */
    @Override
    public final void attachRender(CanvasEventReceiver receiver) {
        if (canvasInstance != null) {
            canvasInstance.setRenderObserver(receiver);
        }
    }

    public final void hide() {
        if (canvasInstance != null) {
            canvasInstance.sendLifecycleEvent("hide");
        }
    }

    public final void notifyPageDisappear() {
        if (canvasInstance != null) {
            Objects.requireNonNull(canvasInstance);
            canvasInstance.sendLifecycleEvent("pageDisappear");
        }
    }

    public final void notifyPageAppear() {
        if (canvasInstance != null) {
            Objects.requireNonNull(canvasInstance);
            canvasInstance.sendLifecycleEvent("pageAppear");
        }
    }

    /**
     * A second call reuses the existing instance but requests the data again.
     */
    public final void initialize() {
        CanvasView canvas = view;
        InfiniteCanvasLoader inf = host;
        // view is null after detach; this branch then reports code 1 without creating an instance.
        if (inf == null || canvas == null) {
            if (loadListener != null) {
                loadListener.onError(1, "illegal argument");
            }
            return;
        }

        // 1. 创建画布实例
        if (canvasInstance == null) {
            // The instance gets the listener as it is now; a listener set later reaches it through
            // setLoadListener.
            canvasInstance = new CanvasInstance(inf.getContext(), inf.getBundleName(),
                    inf.isEnabled(), inf.isSdkEnabled(), inf.getLoadMonitor(), loadListener);
            canvasInstance.attachLayout(canvas);
        }
        // 2. 加载动效数据
        inf.downgrade(new InfiniteCanvasLoader.LoadDataCallback() {
            /**
             * 加载失败的回调
             *
             * @param type    错误类型
             * @param message 错误信息
             */
            @Override
            public void onError(String type, String message) {
                // Maps the loader's error type to a code. A null or unknown type stays -2000. For
                // example, type "so" gives -2005 and the message "loadData [so] error: " followed
                // by the message.
                int code = -2000;
                if (type != null) {
                    switch (type) {
                        case "config":
                            code = -2001;
                            break;
                        case "bundle":
                            code = -2002;
                            break;
                        case "downgrade_config":
                            code = -2003;
                            break;
                        case "downgrade":
                            code = -2004;
                            break;
                        case "so":
                            code = -2005;
                            break;
                        case "base_lib":
                            code = -2006;
                            break;
                        case "unknown":
                            code = -2007;
                            break;
                        default:
                            break;
                    }
                }
                if (loadListener != null) {
                    loadListener.onError(code, "loadData [" + type + "] error: " + message);
                }
            }

            /**
             * 加载成功的回调
             */
            @Override
            public void onSuccess() {
                if (destroyed) {
                    InfLogger.log("Java inf_canvas_log: mDestroy = true  stop render ");
                    return;
                }
                // 3. 设置画布配置
                if (canvasInstance != null) {
                    // Config and init data are stored before loadBundle starts the bundle. The
                    // config also emits configDataReady, which the instance holds until it has
                    // emitted created.
                    canvasInstance.setConfigData(inf.getConfig());
                    // 4. 设置初始化数据
                    canvasInstance.setInitData(inf.getAppKey());
                    // 5. 加载并执行动画代码
                    canvasInstance.loadBundle(inf.getBundle());
                }
            }
        });
    }

    /**
     * detached is emitted before destroy releases the canvas's bridge state. The instance field is
     * kept, so later lifecycle calls still reach the destroyed instance.
     */
    public final void detach() {
        view = null;
        if (canvasInstance != null) {
            canvasInstance.sendLifecycleEvent("detached");
            canvasInstance.destroy();
        }
        destroyed = true;
    }

    public final void prepare() {
        if (canvasInstance != null) {
            canvasInstance.sendLifecycleEvent("prepare");
        }
    }

    /**
     * Events sent before the instance has emitted created are queued by it, and only the latest
     * payload for each name is kept.
     */
    public final void dispatchEvent(String eventName, Object params) {
        if (canvasInstance != null) {
            canvasInstance.emitEvent(eventName, params);
        }
    }

    /**
     * Updates both this page's copy, used by initialize and the data-error callback, and the copy
     * held by a live instance.
     */
    public final void setLoadListener(LoadCallback listener) {
        loadListener = listener;
        if (canvasInstance != null) {
            canvasInstance.setLoadListener(listener);
        }
    }

    /**
     * As with attachRender, a call made before initialize is dropped.
     */
    public final void setRenderHost(RenderHost host) {
        if (canvasInstance != null) {
            canvasInstance.setRenderHost(host);
        }
    }

    public final void refresh() {
        if (canvasInstance != null) {
            canvasInstance.sendLifecycleEvent("refresh");
        }
    }

    public final void show() {
        if (canvasInstance != null) {
            canvasInstance.sendLifecycleEvent("show");
        }
    }

    public final void start() {
        if (canvasInstance != null) {
            canvasInstance.sendLifecycleEvent("start");
        }
    }

    public final void stop() {
        if (canvasInstance != null) {
            canvasInstance.sendLifecycleEvent("stop");
        }
    }

}
