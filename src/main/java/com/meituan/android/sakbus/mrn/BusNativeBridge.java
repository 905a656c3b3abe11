/*
 * Exposes BusRouter services to JS as the React Native module SAKBusBridge. The call and callAsync
 * methods read traceId, serviceId and bridgeStartTimestamp from meta and report the bridge
 * transport cost through BusReporter. They then convert the JS arguments with
 * BridgeValueConverter, invoke the service through BusRouter, report the invocation duration, and
 * return data together with a copy of meta stamped with bridgeNativeEndTimestamp. requestService
 * registers and starts a service and ties its life to the current activity through
 * autoCloseService, and closeService disables it. subscribe and unsubscribe connect EventCenter
 * events to JS through the app event emitter.
 */
package com.meituan.android.sakbus.mrn;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.recce.common.bridge.eventCenter.EventCenter;
import com.meituan.android.recce.common.bridge.eventCenter.EventListener2;
import com.meituan.android.sakbus.service.BizInfo;
import com.meituan.android.sakbus.service.BusContext;
import com.meituan.android.sakbus.service.BusRequest;
import com.meituan.android.sakbus.service.BusRouter;
import com.meituan.android.sakbus.service.ReplyCallback;
import com.meituan.android.sakbus.utils.BusReporter;

/**
 * The annotation and getName both use MODULE_NAME, so JS finds this module under that one name.
 */
@ReactModule(name = BusNativeBridge.MODULE_NAME)
@Keep
public class BusNativeBridge extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "SAKBusBridge";
    private static final String TAG = "BusNativeBridge";
    /**
     * Holds the same context given to super. It is used to reach the Application, the current
     * activity, and the base context for BusRequest, and it is passed to every BusReporter call.
     */
    private ReactApplicationContext mReactApplicationContext;

    public BusNativeBridge(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactApplicationContext = reactContext;
    }

    /**
     * 监听宿主Activity，当activity销毁时自动停止该业务服务
     *
     * @param serviceId   服务Id
     * @param busContext  busContext
     */
    private void autoCloseService(String serviceId, BusContext busContext) {
        // Lifecycle callbacks can only be registered on an Application. If the application context
        // is anything else, nothing is registered and the service is never stopped automatically.
        if (mReactApplicationContext.getApplicationContext() instanceof Application) {
            Application application = (Application) mReactApplicationContext.getApplicationContext();
            // Captures the activity that is current when the service is requested. If none is
            // current yet, the destroy check below compares against whatever activity is current
            // at the time of destruction.
            final Activity hostActivity = mReactApplicationContext.getCurrentActivity();
            application.registerActivityLifecycleCallbacks(
                    new ActivitySwitchCallbacks() {
                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            // Only destroying the activity that was current for this React context
                            // when the service was requested ends the service. Any other activity
                            // is ignored and the callback stays registered.
                            if (activity == (hostActivity != null
                                    ? hostActivity
                                    : mReactApplicationContext.getCurrentActivity())) {
                                // stopService receives the same BusContext object that
                                // requestService passed to startService, so the service is stopped
                                // with its own context.
                                BusRouter
                                        .getInstance()
                                        .stopService(
                                                serviceId,
                                                busContext
                                        );
                                // Also disables the id, which is all that closeService does when
                                // JS closes the service itself.
                                BusRouter
                                        .getInstance()
                                        .disableService(
                                                serviceId
                                        );
                                // Unregisters only on the matching activity. This removes the
                                // application's reference to this callback and to the service id
                                // and context it captured.
                                application.unregisterActivityLifecycleCallbacks(this);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 向js侧发送同步结果
     *
     * @param result WritableMap用来向js侧传递结果
     * @param res    结果对象，支持基础类型
     */
    private void putData(
            WritableMap result,
            Object res
    ) {
        // Writes data only for null, Integer, Double, String or Boolean. Any other result, such as
        // a Long, a Map or an array, leaves the data key absent. For example, a result of 5 is
        // written as int 5, while 5L writes nothing.
        if (res == null) {
            result.putNull("data");
        } else if (res instanceof Integer) {
            result.putInt("data", (Integer) res);
        } else if (res instanceof Double) {
            result.putDouble("data", (Double) res);
        } else if (res instanceof String) {
            result.putString("data", (String) res);
        } else if (res instanceof Boolean) {
            result.putBoolean("data", (Boolean) res);
        }
    }

    /**
     * 向js层发送事件
     *
     * @param eventName
     * @param serviceId
     */
    private void sendEvent(String eventName, String serviceId) {
        // Emits through the JS RCTNativeAppEventEmitter module. The event name is the one JS
        // subscribed with, and the only payload is the service id.
        getReactApplicationContext()
                .getJSModule(RCTNativeAppEventEmitter.class)
                .emit(eventName, serviceId);
    }


    /**
     * 同步调用远程接口
     *
     * @param meta       元信息，包含traceId、serviceId、bridgeStartTimestamp
     * @param methodName 远程接口名，注意不带()
     * @param argument   远程接口参数
     * @return 返回结果信息，key-value不允许为数组或者复杂对象，需要转为json字符串
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap call(ReadableMap meta, String methodName, ReadableArray argument) {
        // meta must carry these three keys. bridgeStartTimestamp arrives as a string of
        // milliseconds, and Long.valueOf throws NumberFormatException if it is not numeric.
        String traceId = meta.getString("traceId");
        String serviceId = meta.getString("serviceId");
        long startTimestamp = Long.valueOf(meta.getString("bridgeStartTimestamp"));
        // Marks native entry. bridgeCostTime is entry minus the JS start, so a start of 1000 and
        // an entry of 1012 give 12 ms spent crossing the bridge.
        long currrentTimeStamp = System.currentTimeMillis();
        // isSync 1 tells this report apart from the callAsync report, which uses 0.
        MapBuilder.Builder<String, Object> bridgeCostTimeMap =
                MapBuilder
                        .<String, Object>builder()
                        .put(
                                "traceId",
                                traceId
                        )
                        .put(
                                "serviceId",
                                serviceId
                        )
                        .put(
                                "isSync",
                                1
                        )
                        .put(
                                "methodName",
                                methodName
                        )
                        .put(
                                "bridgeCostTime",
                                currrentTimeStamp - startTimestamp
                        );
        //业务信息
        BizInfo bizInfo = BusRouter
                .getInstance()
                .getBizInfo(
                        serviceId
                );
        // bizName and bizScene are added only when the router knows this service id. Otherwise the
        // report carries just trace, service and method fields.
        if (bizInfo != null) {
            bridgeCostTimeMap.put(
                    "bizName",
                    bizInfo.bizName
            ).put(
                    "bizScene",
                    bizInfo.bizScene
            );

        }
        // Reported before invoking so that the bridge cost covers only the transport from JS, not
        // the service work.
        BusReporter.reportBridgeCost(this.mReactApplicationContext, bridgeCostTimeMap.build());
        // The request carries the service id, the method name and the React context's base context
        // for the service to use.
        BusRequest request = new BusRequest(
                serviceId,
                methodName,
                this.mReactApplicationContext.getBaseContext()
        );
        // Arguments are converted before invoking. For example, JS [1, 2.5, "a"] becomes Integer
        // 1, BigDecimal 2.5 and "a".
        Object[] args = BridgeValueConverter.toObjectArray(argument);
        // The method is declared blocking synchronous, so the JS caller waits until invoke returns
        // its result directly.
        Object result = BusRouter.getInstance().invoke(
                request,
                args
        );
        long currentEndTimeStamp = System.currentTimeMillis();

        // Measures only the invoke step, starting from native entry rather than the JS start. An
        // entry of 1012 and an end of 1030 give 18.0 ms.
        float cost = currentEndTimeStamp - currrentTimeStamp;
        // status is always 1 on this path. If invoke throws, control never reaches this report or
        // the return.
        MapBuilder.Builder<String, Object> invokeMap =
                MapBuilder
                        .<String, Object>builder()
                        .put(
                                "traceId",
                                traceId
                        )
                        .put(
                                "serviceId",
                                serviceId
                        )
                        .put(
                                "isSync",
                                1
                        ).put(
                        "methodName",
                        methodName
                )
                        .put(
                                "status",
                                1
                        )
                        .put(
                                "duration",
                                cost
                        );

        if (bizInfo != null) {
            invokeMap.put(
                    "bizName",
                    bizInfo.bizName
            ).put(
                    "bizScene",
                    bizInfo.bizScene
            );

        }
        // The duration is passed both inside the map and as a separate argument.
        BusReporter.reportDuration(this.mReactApplicationContext, invokeMap.build(), cost);
        WritableMap writableMap = Arguments.createMap();
        // status 同步接口 call返回失败走异常分支
        writableMap.putString(
                "status",
                "success"
        );
        writableMap.putInt(
                "code",
                200
        );
        //直接存储data
        putData(
                writableMap,
                result
        );

        // Copies the caller's meta into a new map, so JS gets back its own traceId, serviceId and
        // start timestamp without the input being changed.
        WritableMap meta_data = Arguments.createMap();
        meta_data.merge(
                meta
        );
        // Stored as a string, in the same form in which bridgeStartTimestamp arrives from JS.
        meta_data.putString("bridgeNativeEndTimestamp", String.valueOf(currentEndTimeStamp));
        writableMap.putMap(
                "meta",
                meta_data
        );
        return writableMap;
    }

    /**
     * 异步调用远程接口
     *
     * @param meta       元信息，包含traceId、serviceId、bridgeStartTimestamp
     * @param methodName 远程接口名，注意不带()
     * @param argument   远程接口参数
     * @param promise    Promise用来向js侧传递异步结果
     */
    @ReactMethod
    public void callAsync(ReadableMap meta, String methodName, ReadableArray argument, final Promise promise) {
        // Uses the same meta rules as call, including the NumberFormatException when
        // bridgeStartTimestamp is not numeric.
        String traceId = meta.getString("traceId");
        String serviceId = meta.getString("serviceId");
        long startTimestamp = Long.valueOf(meta.getString("bridgeStartTimestamp"));
        // Declared final because both reply callbacks read it to compute the duration.
        final long currrentTimeStamp = System.currentTimeMillis();

        MapBuilder.Builder<String, Object> bridgeCostTimeMap =
                MapBuilder
                        .<String, Object>builder()
                        .put(
                                "traceId",
                                traceId
                        )
                        .put(
                                "serviceId",
                                serviceId
                        )
                        .put(
                                "isSync",
                                0
                        )
                        .put(
                                "methodName",
                                methodName
                        )
                        .put(
                                "bridgeCostTime",
                                currrentTimeStamp - startTimestamp
                        );
        //业务信息
        BizInfo bizInfo = BusRouter
                .getInstance()
                .getBizInfo(
                        serviceId
                );
        if (bizInfo != null) {
            bridgeCostTimeMap.put(
                    "bizName",
                    bizInfo.bizName
            ).put(
                    "bizScene",
                    bizInfo.bizScene
            );

        }
        BusReporter.reportBridgeCost(this.mReactApplicationContext, bridgeCostTimeMap.build());
        BusRequest request = new BusRequest(
                serviceId,
                methodName,
                this.mReactApplicationContext.getBaseContext()
        );
        Object[] args = BridgeValueConverter.toObjectArray(argument);
        // route returns without a result. The promise is settled from onSuccess or onError,
        // whichever the router calls.
        BusRouter.getInstance().route(
                request,
                args,
                new ReplyCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The cost here runs from native entry until the reply arrives, so it
                        // includes any time the service spends working asynchronously.
                        long currrentEndTimeStamp = System.currentTimeMillis();
                        float cost = currrentEndTimeStamp - currrentTimeStamp;
                        MapBuilder.Builder<String, Object> invokeMap =
                                MapBuilder
                                        .<String, Object>builder()
                                        .put(
                                                "traceId",
                                                traceId
                                        )
                                        .put(
                                                "serviceId",
                                                serviceId
                                        )
                                        .put(
                                                "isSync",
                                                0
                                        ).put(
                                        "methodName",
                                        methodName
                                )
                                        .put(
                                                "status",
                                                1
                                        )
                                        .put(
                                                "duration",
                                                cost
                                        );

                        if (bizInfo != null) {
                            invokeMap.put(
                                    "bizName",
                                    bizInfo.bizName
                            ).put(
                                    "bizScene",
                                    bizInfo.bizScene
                            );

                        }
                        BusReporter.reportDuration(mReactApplicationContext, invokeMap.build(), cost);
                        // The resolved value holds only data and meta. Unlike the return value of
                        // call, it has no status or code keys.
                        WritableMap writableMap = Arguments.createMap();
                        //直接存储data
                        putData(
                                writableMap,
                                result
                        );
                        WritableMap meta_data = Arguments.createMap();
                        meta_data.merge(
                                meta
                        );
                        meta_data.putString("bridgeNativeEndTimestamp", String.valueOf(currrentEndTimeStamp));
                        writableMap.putMap(
                                "meta",
                                meta_data
                        );
                        promise.resolve(writableMap);
                    }

                    @Override
                    public void onError(String stage, String code, String message) {
                        long currrentEndTimeStamp = System.currentTimeMillis();
                        float cost = currrentEndTimeStamp - currrentTimeStamp;
                        // The failure report sets status 0 and adds errorStage, errorCode and
                        // bridgeName, so failed calls can be told apart from successful ones.
                        MapBuilder.Builder<String, Object> invokeMap =
                                MapBuilder
                                        .<String, Object>builder()
                                        .put(
                                                "traceId",
                                                traceId
                                        )
                                        .put(
                                                "serviceId",
                                                serviceId
                                        )
                                        .put(
                                                "isSync",
                                                0
                                        ).put(
                                        "bridgeName",
                                        "callAsync"
                                )
                                        .put(
                                                "methodName",
                                                methodName
                                        )
                                        .put(
                                                "status",
                                                0
                                        )
                                        .put(
                                                "errorStage",
                                                stage
                                        )
                                        .put(
                                                "errorCode",
                                                code
                                        )
                                        .put(
                                                "methodName",
                                                methodName
                                        )
                                        .put(
                                                "duration",
                                                cost
                                        );

                        if (bizInfo != null) {
                            invokeMap.put(
                                    "bizName",
                                    bizInfo.bizName
                            ).put(
                                    "bizScene",
                                    bizInfo.bizScene
                            );

                        }
                        BusReporter.reportDuration(mReactApplicationContext, invokeMap.build(), cost);
                        WritableMap writableMap = Arguments.createMap();
                        // The error map repeats stage, code and message so that JS can read them
                        // from the rejection's user info.
                        WritableMap error = Arguments.createMap();
                        error.putString(
                                "stage",
                                stage
                        );
                        error.putString(
                                "code",
                                code
                        );
                        error.putString(
                                "message",
                                message
                        );
                        writableMap.putMap(
                                "error",
                                error
                        );
                        // Failures also return the caller's meta with the native end time, the
                        // same as on success.
                        WritableMap meta_data = Arguments.createMap();
                        meta_data.merge(
                                meta
                        );
                        meta_data.putString("bridgeNativeEndTimestamp", String.valueOf(currrentEndTimeStamp));
                        writableMap.putMap(
                                "meta",
                                meta_data
                        );
                        // Rejects with the code and message, and attaches writableMap as user info
                        // so JS receives both the error and meta maps.
                        promise.reject(
                                code,
                                message,
                                writableMap
                        );
                    }
                }
        );
    }

    /**
     * 请求业务服务
     *
     * @param meta              元信息
     * @param modelName         服务名
     * @param extraParamsString 扩展参数（string类型）
     * @param serviceParams     服务参数（ReadableArray类型）
     * @return 返回结果信息，key-value不允许为数组或者复杂对象，需要转为json字符串
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap requestService(
            ReadableMap meta,
            String modelName,
            String extraParamsString,
            ReadableArray serviceParams
    ) {
        // The raw ReadableArray is handed to registerService without conversion. A null id means
        // registration failed.
        String serviceId = BusRouter.getInstance().registerService(
                modelName,
                serviceParams
        );
        String msg;
        int code;
        if (serviceId != null) {
            msg = "success";
            code = 200;
            // One ReactBusContext is shared by startService and autoCloseService, so the automatic
            // stop uses the same context the service was started with.
            ReactBusContext context = new ReactBusContext(
                    serviceId,
                    this.mReactApplicationContext
            );
            // The service is started before the lifecycle hook is registered. If the hook is never
            // registered, the service stays running until closeService disables it.
            BusRouter
                    .getInstance()
                    .startService(
                            serviceId,
                            context
                    );
            autoCloseService(
                    serviceId,
                    context
            );
        } else {
            // On failure, no service is started and no lifecycle callback is registered.
            msg = "fail";
            code = 404;
        }
        long currrentTimeStamp = System.currentTimeMillis();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString(
                "status",
                msg
        );
        writableMap.putInt(
                "code",
                code
        );


        WritableMap meta_data = Arguments.createMap();
        meta_data.merge(
                meta
        );
        // Puts the new service id into the returned meta. JS is expected to send it back as
        // meta.serviceId to call, callAsync and closeService.
        meta_data.putString(
                "serviceId",
                serviceId
        );
        // The timestamp is taken after registration and start, so it marks when native work for
        // this request ended.
        meta_data.putString("bridgeNativeEndTimestamp", String.valueOf(currrentTimeStamp));
        writableMap.putMap(
                "meta",
                meta_data
        );
        return writableMap;
    }

    /**
     * 关闭业务服务
     *
     * @param meta 元信息，包含serviceId
     * @return 返回结果信息，key-value不允许为数组或者复杂对象，需要转为json字符串
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap closeService(ReadableMap meta) {
        // Only disables the id and does not call stopService. A lifecycle callback from
        // autoCloseService stays registered and still stops and disables the id when its activity
        // is destroyed.
        String serviceId = meta.getString("serviceId");
        BusRouter
                .getInstance()
                .disableService(
                        serviceId
                );
        long currrentTimeStamp = System.currentTimeMillis();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString(
                "status",
                "success"
        );
        writableMap.putInt(
                "code",
                200
        );
        WritableMap meta_data = Arguments.createMap();
        meta_data.merge(
                meta
        );
        meta_data.putString("bridgeNativeEndTimestamp", String.valueOf(currrentTimeStamp));
        writableMap.putMap(
                "meta",
                meta_data
        );
        return writableMap;
    }

    /**
     * Returns the name of this module. This will be the name used to {@code require()} this module
     * from javascript.
     */
    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * 事件通道
     *
     * @param meta      元信息
     * @param eventName 事件名称
     */
    @ReactMethod
    public void subscribe(
            ReadableMap meta,
            String eventName
    ) {
        // Each call adds a new EventCenter listener. Every event it receives is forwarded to JS
        // under the same event name, with the service id as the payload.
        EventCenter.getInstance().addListener(
                eventName,
                new EventListener2() {
                    @Override
                    public void onEvent(String serviceId) {
                        sendEvent(
                                eventName,
                                serviceId
                        );
                    }
                }
        );


    }

    /**
     * 取消事件
     *
     * @param meta      元信息
     * @param eventName 事件名称
     */
    @ReactMethod
    public void unsubscribe(
            ReadableMap meta,
            String eventName
    ) {
        // Removes the EventCenter listeners registered for this event name, which ends the
        // forwarding set up by subscribe.
        EventCenter.getInstance().removeListeners(eventName);

    }

}
