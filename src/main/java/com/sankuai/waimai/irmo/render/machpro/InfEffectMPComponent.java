/*
 * A MachPro view component that shows an effect view to JS. It builds a MachInfEffectView together
 * with its engine and exposes play, pause, resume, prepare, cancel and a custom invoke as JS
 * methods. Attributes from JS are stored in an EngineStartCallback. When effectUrl or effectJson
 * arrives, updateEffectView is posted to the main thread; it binds the listeners, sets the effect
 * source and queues the auto-play task. Engine state events come back through eventListener, are
 * moved onto the main thread and are re-sent to JS under the names JS registered in
 * addEventListener, plus a generic infiniteEffectEvent wrapper. The infiniteID attribute registers
 * this component with LinkManager under that ID, and onDestroy releases the effect, drops any
 * pending auto-play and unregisters.
 */
package com.sankuai.waimai.irmo.render.machpro;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.singleton.AppContextHolder;
import com.sankuai.waimai.foundation.utils.MainThread2;
import com.sankuai.waimai.irmo.link.LinkManager;
import com.sankuai.waimai.irmo.link.LinkView;
import com.sankuai.waimai.irmo.render.EffectData;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.JsEventSender;
import com.sankuai.waimai.irmo.render.LayerBinder;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.utils.InfLogger;
import com.sankuai.waimai.machpro.base.JSMethod;
import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.base.SupportJSThread;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.component.view.MPViewComponent;
import com.sankuai.waimai.machpro.instance.MPContext;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SupportJSThread
public class InfEffectMPComponent extends MPViewComponent {


    /**
     * Null until createMachView runs, so each JS-facing method below checks it first.
     */
    private MachInfEffectView view;
    /**
     * Created once and then reused, so registering and unregistering in LinkManager always pass
     * the same LinkView instance. It is volatile to support the double-checked creation in
     * getLinkListener.
     */
    private volatile LinkView linkListener;
    /**
     * This field and the four after it hold a JS event name only after JS has added a listener for
     * that name in addEventListener. While a name is null, onEffectEvent dispatches nothing for
     * that state.
     */
    private String startEventName;
    private String cancelEventName;
    private String finishEventName;
    private String failEventName;
    private String stopEventName;
    /**
     * Set once JS listens to infiniteEffectEvent. From then on, emitEvent wraps every engine and
     * delegate event into it.
     */
    private String infiniteEart;
    /**
     * The ID under which this component is currently registered in LinkManager. It is replaced
     * when the infiniteID attribute changes.
     */
    private String infiniteManngerId;
    /**
     * Collects the JS attributes that updateEffectView reads (effectUrl, effectJson, autoPlay,
     * starting, bundleName). It is created in createMachView, so attributes that arrive before
     * that only reach the superclass.
     */
    private EngineStartCallback attr;

    public InfEffectMPComponent(MPContext mpContext) {
        super(mpContext);
    }

    /**
     * The identity string of this instance, used as a prefix so log lines from different
     * components can be told apart.
     */
    private final String tag = toString();

    // 0 未确定，1 URL，2 JSON
    private int effectMode = 0;
    /**
     * Checks autoPlay when it runs, not when it was queued. updateEffectView cancels and re-posts
     * this task, so source updates that arrive before it runs collapse into a single queued play.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public final void run() {
            // attr is null until createMachView runs; the task then does nothing.
            if (InfEffectMPComponent.this.attr == null) return;

            if (InfEffectMPComponent.this.attr.autoPlay) {
                InfLogger.log(InfEffectMPComponent.this.tag + " InfEffectComponent()  autoPlay  task run");
                InfEffectMPComponent.this.play();
            }
        }
    };


    /**
     * The engine listener registered in updateEffectView. Events may arrive on any thread, but JS
     * dispatch happens on the main thread: directly when already there, otherwise posted.
     */
    private final EffectRenderer eventListener = new EffectRenderer() {
        @Override
        public final void onEvent(@NonNull EffectEvent event, @Nullable Map<String, Object> args) {
            InfLogger.log(tag + " InfEffectComponent()  onEvent, eventName " + event);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onEffectEvent(event, args);
            } else {
                MainThread2.post2(new Runnable() {
                    @Override
                    public void run() {
                        onEffectEvent(event, args);
                    }
                });
            }
        }
    };

    /**
     * @param event  事件名称
     * @param params 事件参数，可以为null
     */
    private void onEffectEvent(EffectRenderer.EffectEvent event, Map params) {
        // The generic wrapper event carries the enum constant's name. It is sent first, and only
        // when JS listens to infiniteEffectEvent.
        emitEvent(event.name(), params);

        // 按事件序号依次对应 start、cancel、finished、failed、stop
        String eventName;
        // This relies on the declaration order of EffectEvent, so reordering its constants sends
        // events to the wrong JS names. A constant past index 4 maps to "" and is never
        // dispatched.
        switch (event.ordinal()) {
            case 0:
                eventName = startEventName;
                break;
            case 1:
                eventName = cancelEventName;
                break;
            case 2:
                eventName = finishEventName;
                break;
            case 3:
                eventName = failEventName;
                break;
            case 4:
                eventName = stopEventName;
                break;
            default:
                eventName = "";
                break;
        }

        // The params map becomes the only element of the array handed to JS.
        MachArray payloads = new MachArray();
        payloads.add(MPUtils.toMachMap(params));
        // An event JS never registered for is skipped here, but it is still logged below with its
        // null or empty name.
        if (!TextUtils.isEmpty(eventName))
            dispatchEvent(eventName, payloads);

        InfLogger.log(tag + " InfEffectComponent()  dispatchEvent, event " + eventName + " para: " + payloads);
    }

    private final JsEventSender viewDelegate = new JsEventSender() {
        @Override
        public float[] getTransform() {
            return null;
        }

        @Override
        public void sendEvent(String eventName, @Nullable Map<String, Object> params) {
            // Events the engine sends by name reach JS only through the infiniteEffectEvent
            // wrapper. Nothing is dispatched if JS has not registered that wrapper.
            emitEvent(eventName, params);
        }

        @Override
        public void bindLayers(EffectData effect, LayerBinder layerBinder) {
            // The MachPro instance is needed to look up components by ID. Without it, or without
            // layers, nothing is bound.
            if (getMachContext() == null || getMachContext().getInstance() == null) {
                return;
            }
            if (null == effect || null == effect.layers) {
                return;
            }

            InfLogger.log(tag + " IrmoViewDelegate()   ");

            List<LayerConfig> layers = effect.layers.getLayers();
            if (null == layers) {
                return; // 没有绑定任何图层
            }
            // Each layer that has a targetViewId gets exactly one bind call, with null when no
            // view is found. Layers without a targetViewId are skipped, not bound to null.
            for (LayerConfig layerConfig : layers) {
                if (null != layerConfig && !TextUtils.isEmpty(layerConfig.targetViewId)) {
                    String targetViewId = layerConfig.targetViewId;
                    // 先通过MachInfEffect组件获取宿主元素节点
                    MPComponent targetComponent = getMachContext().getInstance().findComponent(targetViewId);
                    if (null != targetComponent && null != targetComponent.getView()) {
                        layerBinder.bind(layerConfig, targetComponent.getView());
                    } else {
                        // 未获取到目标节点，传入null
                        layerBinder.bind(layerConfig, null);
                    }
                    InfLogger.log(tag + " InfEffectComponent()  getTargetComponent , targetViewId: " + targetViewId + " targetComponent: " + targetComponent);
                }
            }
        }
    };

    /**
     * For a call emitEvent("x", p), JS receives infiniteEffectEvent with a one-element array
     * holding the map {eventName: "x", params: p}.
     */
    private void emitEvent(String eventName, Map<String, Object> params) {
        if (!TextUtils.isEmpty(infiniteEart)) {
            Map<String, Object> data = new HashMap<>(); //用于标识动效状态data
            data.put("eventName", eventName);
            data.put("params", params);
            MachArray payloads = new MachArray();
            payloads.add(MPUtils.toMachMap(data));
            dispatchEvent(infiniteEart, payloads);
        }
    }

    /**
     * Double-checked lazy creation lets concurrent callers share one LinkView. unregisterLinkView
     * must get the same instance that was registered.
     */
    private LinkView getLinkListener() {
        if (linkListener == null) {
            synchronized (this) {
                if (linkListener == null) {

                    linkListener = new LinkView() {
                        @Override
                        public void dispatchEvent(String eventName, Map<String, Object> data) {
                            MachArray payloads = new MachArray();
                            // A null data map is replaced by an empty one, so JS always receives a
                            // map as the first payload element.
                            if (data == null) {
                                data = new HashMap<>();
                            }
                            payloads.add(MPUtils.toMachMap(data));
                            InfEffectMPComponent.this.dispatchEvent(eventName, payloads);
                        }

                        @Override
                        public View getView() {
                            return InfEffectMPComponent.this.getView();
                        }
                    };
                }
            }
        }
        return linkListener;
    }

    @Override
    protected final void addEventListener(String eventName) {
        // The superclass is always told about the listener. The fields set below only record which
        // names this component will dispatch.
        super.addEventListener(eventName);

        if (TextUtils.isEmpty(eventName)) return;

        InfLogger.log(tag + " InfEffectComponent()  addEventListener, event " + eventName);
        // event取值 infiniteEffectEvent effectStart effectCancel effectFailed effectFinished effectStop
        switch (eventName) {
            case "infiniteEffectEvent":
                infiniteEart = "infiniteEffectEvent";
                break;
            case "effectStart":
                startEventName = "effectStart";
                break;
            case "effectFinished":
                finishEventName = "effectFinished";
                break;
            case "effectStop":
                stopEventName = "effectStop";
                break;
            case "effectCancel":
                cancelEventName = "effectCancel";
                break;
            case "effectFailed":
                failEventName = "effectFailed";
                break;
        }
    }

    @JSMethod(methodName = "cancel")
    @Keep
    public void cancel() {
        InfLogger.log(tag + " InfEffectComponent()  cancel");
        if (this.view != null) {
            this.view.cancelEffect();
        }
    }

    @JSMethod(methodName = "infiniteCustomInvoke")
    @Keep
    public void infiniteCustomInvoke(String event, MachMap args) {
        if (this.view != null) {
            // The MachMap arguments are converted to a plain Map before they reach the engine.
            this.view.invokeCustom(event, MPUtils.toMap(args));
        }
    }

    @Override
    protected final MachInfEffectView createMachView() {
        InfLogger.log(tag + " createView()");
        // Prefers the MachPro instance's context, which may be an Activity, and falls back to the
        // application context.
        Context context = this.mMachContext != null && this.mMachContext.getContext() != null ? this.mMachContext.getContext() : AppContextHolder.getContext();
        this.view = new MachInfEffectView(context, this.mYogaNode);
        // 统一构建attr
        this.attr = new EngineStartCallback();
        // Creates the engine. Until this runs, the view's play, pause and other calls do nothing.
        this.view.initEngine("mach_pro");

        // 如果是Activity，直接调用attach
        if (context instanceof Activity) {
            this.view.attachActivity((Activity) context, this.attr);
        }
        return this.view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        InfLogger.log(tag + " onDestroy() ");
        if (this.view != null) {
            this.view.releaseEffect();
        }
        // Removing the queued auto-play task stops it from calling play after the effect has been
        // released.
        MainThread2.cancel(autoPlayTask);
        if (infiniteManngerId != null) {
            // Uses the same LinkView instance as at registration, so LinkManager can match it.
            LinkManager.getInstance().unregisterLinkView(infiniteManngerId, getLinkListener());
        }
    }

    @JSMethod(methodName = "pause")
    @Keep
    public void pause() {
        InfLogger.log(tag + " InfEffectComponent()  pause");
        if (this.view != null) {
            this.view.pauseEffect();
        }
    }

    @JSMethod(methodName = "play")
    @Keep
    public void play() {
        InfLogger.log(tag + " InfEffectComponent()  play");
        if (this.view != null) {
            this.view.playEffect();
        }
    }

    @JSMethod(methodName = "prepare")
    @Keep
    public void prepare() {
        if (this.view != null) {
            this.view.prepareEffect();
        }
    }

    @JSMethod(methodName = "resume")
    @Keep
    public void resume() {
        InfLogger.log(tag + " InfEffectComponent()  resume");
        if (this.view != null) {
            this.view.resumeEffect();
        }
    }

    @Override
    protected final void updateAttribute(String key, Object value) {
        // The superclass receives every attribute, including the ones this component also handles.
        super.updateAttribute(key, value);
        InfLogger.log(tag + " InfEffectComponent()  updateAttribute , attr: " + key + " value: " + value);

        if (this.attr != null) {
            // 统一设置属性
            this.attr.setAttribute(key, value);
            // Only the two source attributes trigger a view update. It runs later on the main
            // thread, and key tells updateEffectView which of the two sources changed.
            if ("effectUrl".equals(key) || "effectJson".equals(key)) {
                MainThread2.post2(new Runnable() {
                    @Override
                    public final void run() {
                        // 等待统一设置属性完成后再更新视图
                        updateEffectView(InfEffectMPComponent.this, key);
                    }
                });
            }
        }

        if ("infiniteID".equals(key)) {
            // Any previous registration is removed first, so changing the ID moves the component
            // instead of registering it twice.
            if (infiniteManngerId != null) {
                LinkManager.getInstance().unregisterLinkView(infiniteManngerId, getLinkListener());
            }
            // A non-string value only removes the old registration; no new one is made.
            if (value instanceof String) {
                infiniteManngerId = (String) value;
                LinkManager.getInstance().registerLinkView(infiniteManngerId, getLinkListener());
            }
        }
    }

    /**
     * 属性都到位之后调用setNeedUpdateEffectView 更新View
     *
     * @param key 用于 URL 和 JSON 方式渲染冲突管理
     */
    static void updateEffectView(InfEffectMPComponent component, String key) {

        // Returns without effect when called before createMachView or without a Mach context. The
        // update for this key is not retried here.
        if (component.view == null || component.attr == null || component.mMachContext == null) {
            InfLogger.log(component.tag + " InfEffectComponent()  setNeedUpdateEffectView  failed , view: " + component.view + " attr: " + component.attr);
            return;
        }

        component.view.addPlayStateListener(component.eventListener);
        component.view.setViewDelegate(component.viewDelegate);
        // bundleName is set before setEffectSource, which passes a bundleName from the engine's
        // attr along with the source.
        component.attr.bundleName = component.mMachContext.getBundleName();
        // 自动播放时，预置参数 starting 为 false
        if (component.attr.autoPlay) {
            component.attr.starting = false;
        }

        // A URL source wins over JSON. It is applied whenever the effectUrl attribute starts with
        // "http", and effectMode 1 then blocks later JSON updates while effectUrl stays non-empty.
        // Example: effectJson arrives first and renders (mode 2); a later http effectUrl replaces
        // it (mode 1); a JSON update after that is only logged.
        if ("effectUrl".equals(key) && !TextUtils.isEmpty(component.attr.effectUrl) && isHttpUrl(component.attr.effectUrl)) {
            // Source type 0 is the URL form and 1 the JSON form, matching effectMode 1 and 2.
            component.view.setEffectSource(0, component.attr.effectUrl);
            component.effectMode = 1;
            // 移除已排队的自动播放任务后重新排队
            MainThread2.cancel(component.autoPlayTask);
            MainThread2.post2(component.autoPlayTask);
            InfLogger.log(component.tag + " InfEffectComponent()  setNeedUpdateEffectView, DSL方式渲染视图");
        } else if ("effectJson".equals(key) && !TextUtils.isEmpty(component.attr.effectJson)) {
            // JSON is refused only when a URL is both stored and already rendered. A non-http
            // effectUrl leaves effectMode unchanged, so JSON can still render.
            if (!TextUtils.isEmpty(component.attr.effectUrl) && component.effectMode == 1) {
                InfLogger.log(component.tag + " InfEffectComponent()  setNeedUpdateEffectView, URL方式已经渲染 ，JSON方式渲染失败");
            } else {
                component.view.setEffectSource(1, component.attr.effectJson);
                component.effectMode = 2;
                // 移除已排队的自动播放任务后重新排队
                MainThread2.cancel(component.autoPlayTask);
                MainThread2.post2(component.autoPlayTask);
                InfLogger.log(component.tag + " InfEffectComponent()  setNeedUpdateEffectView, JSON方式渲染视图");
            }

        }
    }

    private static boolean isHttpUrl(String url) {
        // Only the start of the string is checked. A value that does not begin with "http" is not
        // applied as a URL source.
        return ((!TextUtils.isEmpty(url)) && (url.startsWith("http") || url.startsWith("https")));
    }

    @Override
    protected final View createView() {
        // MachPro asks for the view here. Going through createMachView keeps the view, the engine
        // and attr built together.
        return createMachView();
    }
}
