/*
 * Manages the SAKBusComponent view, which hosts a native view from a BusRouter ViewProvider inside
 * an MRNComponentLayout. createViewInstance makes a layout that fills its parent and records the
 * React context. On the first props for a layout, setProps reports render start, looks up the
 * provider by serviceId and componentName, and tags the layout with the provider and a
 * ReactReportCallback. It then sets the provider's view as the layout's content. Later props on a
 * tagged layout only call bindView, and onDropViewInstance calls unbindView. When no provider is
 * found, setProps dispatches ErrorEvent2 to JS as onError, and RenderFinishEvent builds the
 * onRenderFinish payload.
 */
package com.meituan.android.sakbus.mrn;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.android.sakbus.BusResourceIds;
import com.meituan.android.sakbus.service.BizInfo;
import com.meituan.android.sakbus.service.BusRouter;
import com.meituan.android.sakbus.service.ResultCallback;
import com.meituan.android.sakbus.service.ViewProvider;
import com.meituan.android.sakbus.utils.BusReporter;

import java.util.Map;

/**
 * Registered under MODULE_NAME, which getName also returns, so JS uses the name SAKBusComponent
 * for this component.
 */
@ReactModule(name = BusReactComponent.MODULE_NAME)
public class BusReactComponent extends ViewGroupManager<MRNComponentLayout> {

    public static final String MODULE_NAME = "SAKBusComponent";
    private static final String TAG = "BusReactComponent";

    /**
     * Overwritten by each createViewInstance call and shared by all views of this manager.
     * setProps uses it for reporting, for ReactReportCallback, and for dispatching events.
     */
    private ReactContext mReactContext;

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps each direct event to its registrationName, so the JS props onRenderFinish and
        // onError receive the events of the same names.
        return MapBuilder
                .<String, Object>builder()
                .put(
                        "onRenderFinish",
                        MapBuilder
                                .of(
                                        "registrationName",
                                        "onRenderFinish"
                                )
                ).put(
                        "onError",
                        MapBuilder
                                .of(
                                        "registrationName",
                                        "onError"
                                )
                )
                .build();
    }

    public BusReactComponent() {
    }

    /**
     * 用于js层向原生View传递属性值
     *
     * @param view  MRNComponentLayout View
     * @param props js层属性值map
     */
    @ReactProp(name = "props")
    public void setProps(
            MRNComponentLayout view,
            @Nullable ReadableMap props
    ) {
        // props must contain a meta map with componentName, serviceId, traceId and
        // renderStartTimestamp. The timestamp must be a numeric string, or Long.valueOf throws.
        ReadableMap meta = props.getMap("meta");
        String modelName = meta.getString("componentName");
        String clientId = meta.getString("serviceId");
        String traceId = meta.getString("traceId");
        long renderTimestamp = Long.valueOf(meta.getString("renderStartTimestamp")) ;
        //过滤Meta字段
        Map<String, Object> data = BridgeValueConverter.toObjectMap(props);
        data.remove("meta");
        //已绑定组件时只通知组件提供方
        if (view.getTag(BusResourceIds.bus_component_id) instanceof ViewProvider
                && view.getTag(BusResourceIds.bus_component_context_id) instanceof ResultCallback) {

            // On a layout that is already bound, the provider only rebinds its context view. No
            // report is sent and no new view is created.
            ViewProvider viewProvider = (ViewProvider) view.getTag(BusResourceIds.bus_component_id);
            viewProvider.bindView(
                    view.getContextView()
            );
            //属性更新
            return;
        }
        // The render start report identifies the component by trace, service and component name,
        // plus biz info when the router knows the service.
        MapBuilder.Builder<String, Object> bridgeCostTimeMap =
                MapBuilder
                        .<String, Object>builder()
                        .put(
                                "traceId",
                                traceId
                        )
                        .put(
                                "serviceId",
                                clientId
                        )
                        .put(
                                "componentName",
                                modelName
                        );
        //业务信息
        BizInfo bizInfo =
                BusRouter
                        .getInstance()
                        .getBizInfo(clientId);
        if (bizInfo != null) {
            bridgeCostTimeMap.put(
                    "bizName",
                    bizInfo.bizName
            ).put(
                    "bizScene",
                    bizInfo.bizScene
            );

        }
        BusReporter.reportRenderStart(this.mReactContext, bridgeCostTimeMap.build());
        // The provider is looked up by service id and component name. A null result leads to the
        // onError branch below.
        ViewProvider viewProvider =
                BusRouter
                        .getInstance()
                        .getViewProvider(
                                clientId,
                                modelName
                        );

        if (viewProvider != null) {
            // This callback is stored as a tag and passed to createView. It carries the view id
            // and the render start time for this layout.
            ReactReportCallback reactReportCallback = new ReactReportCallback(
                    this.mReactContext,
                    view.getId(),
                    modelName,
                    clientId,
                    traceId,
                    renderTimestamp
            );
            // Both tags must be set for later setProps calls and onDropViewInstance to treat the
            // layout as bound. They are set before createView runs.
            view.setTag(
                    BusResourceIds.bus_component_id,
                    viewProvider
            );
            view.setTag(BusResourceIds.bus_component_context_id, reactReportCallback);
            View nativeView =
                    viewProvider
                            .createView(reactReportCallback);
            // The provider's view becomes the layout's content, and bindView and unbindView later
            // receive the layout's context view.
            view.setContentView(nativeView);
        } else {
            // Dispatches onError to this view's id with stage router and code 404. Because no tags
            // were set, the next prop update repeats the lookup.
            mReactContext
                    .getNativeModule(UIManagerModule.class)
                    .getEventDispatcher()
                    .dispatchEvent(
                            new ErrorEvent2(
                                    view.getId(),
                                    "router",
                                    "404",
                                    "service or component not found"
                            )
                    );
        }
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // React uses MRNShadowNode as this component's shadow node for layout.
        return new MRNShadowNode();
    }

    @NonNull
    @Override
    protected MRNComponentLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Saves this context for the setProps calls that follow on this and other views of this
        // manager.
        mReactContext = reactContext;
        MRNComponentLayout layout = new MRNComponentLayout(mReactContext);

        // Fills the parent in both directions, so the hosted native view gets the whole area that
        // React lays out.
        layout.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                )
        );

        return layout;
    }

    /**
     * 释放视图时通知组件提供方
     *
     * @param mrnComponentLayout MRNComponentLayout
     */
    @Override
    public void onDropViewInstance(@NonNull MRNComponentLayout mrnComponentLayout) {
        // Only views bound in setProps, with both tags set, have the provider unbind their context
        // view before React drops them.
        if (mrnComponentLayout.getTag(BusResourceIds.bus_component_id) instanceof ViewProvider
                && mrnComponentLayout.getTag(BusResourceIds.bus_component_context_id) instanceof ResultCallback) {

            ViewProvider viewProvider = (ViewProvider) mrnComponentLayout.getTag(BusResourceIds.bus_component_id);
            viewProvider.unbindView(
                    mrnComponentLayout.getContextView()
            );

        }
        // The provider is unbound before super runs, while the layout and its tags are still
        // intact.
        super.onDropViewInstance(mrnComponentLayout);

    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * Carries one render result for a view. On success it sends status success, code 200 and the
     * payload as data. On failure it sends status fail, code 500 and an error map with stage biz
     * and the payload as message.
     */
    public static final class RenderFinishEvent extends Event<RenderFinishEvent> {

        private final boolean success;
        private final String payload;

        public RenderFinishEvent(
                int viewId,
                boolean success,
                String payload
        ) {
            super(viewId);
            this.success = success;
            this.payload = payload;
        }

        @Override
        public String getEventName() {
            return "onRenderFinish";
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap writableMap = Arguments.createMap();
            if (this.success) {
                writableMap.putString(
                        "status",
                        "success"
                );
                writableMap.putInt(
                        "code",
                        200
                );
                writableMap.putString(
                        "data",
                        payload
                );

            } else {
                writableMap.putString(
                        "status",
                        "fail"
                );
                writableMap.putInt(
                        "code",
                        500
                );
                WritableMap error = Arguments.createMap();
                error.putString(
                        "stage",
                        "biz"
                );
                error.putString(
                        "message",
                        payload
                );
                writableMap.putMap(
                        "error",
                        error
                );
            }

            // Sent to the view's tag under the same event name that
            // getExportedCustomDirectEventTypeConstants exports.
            rctEventEmitter.receiveEvent(
                    this.getViewTag(),
                    "onRenderFinish",
                    writableMap
            );

        }
    }

    /**
     * Sends only an error map with stage, code and message. Unlike RenderFinishEvent, it has no
     * top-level status or code.
     */
    public static final class ErrorEvent2 extends Event<ErrorEvent2> {
        private final String stage;
        private final String code;
        private final String message;


        public ErrorEvent2(
                int viewId,
                String stage,
                String code,
                String message
        ) {
            super(viewId);
            this.stage = stage;
            this.code = code;
            this.message = message;
        }

        @Override
        public String getEventName() {
            return "onError";
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap writableMap = Arguments.createMap();
            WritableMap error = Arguments.createMap();
            error.putString(
                    "stage",
                    this.stage
            );
            error.putString(
                    "code",
                    this.code
            );
            error.putString(
                    "message",
                    this.message
            );
            writableMap.putMap(
                    "error",
                    error
            );

            // The event name matches the onError entry exported by the manager, so the JS onError
            // prop receives this map.
            rctEventEmitter.receiveEvent(
                    this.getViewTag(),
                    "onError",
                    writableMap
            );
        }
    }

}
