/*
 * Process-wide registry and dispatcher for bus services, keyed by generated service ids.
 * registerService loads the first implementation found under a name, stores it under a fresh id
 * along with its BizInfo, and returns that id. route, invoke, getViewProvider and the start and
 * stop calls then look the service up by that id. An ExtendedBusService is called directly, while
 * other services are reached by reflection on a declared method named by the request.
 * disableService drops a service and records its id, so route rejects that id and registerService
 * never hands it out again.
 */
package com.meituan.android.sakbus.service;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.sakbus.utils.IdGenerator;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * @Description 需要管理SakbusService的注册和注销，实现在Service中获取其余Service的能力。
 */

public final class BusRouter {

    // 当前已经激活的服务实例map，保持hash->service的对应关系
    private final ConcurrentHashMap<String, BusService> services = new ConcurrentHashMap<>();
    /**
     * Records ids removed by disableService; route rejects them and registerService skips them
     * when picking a new id.
     */
    private final Set<String> disabledServices = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Stores BizInfo per registered id, which the report callbacks read.
     */
    private ConcurrentHashMap<String, BizInfo> bizInfos = new ConcurrentHashMap<>();

    // 静态内部类实现的单例模式，保证只有一个实例
    private static final class InstanceHolder {
        private static final BusRouter INSTANCE = new BusRouter();
    }

    /**
     * 禁用服务。在 route、getViewProvider 和 registerService 中生效
     */
    public void disableService(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        // Only an id that is currently registered gets disabled; an unknown id is not added to the
        // set.
        if (services.get(serviceId) != null) {
            services.remove(serviceId);
            disabledServices.add(serviceId);
        }
    }

    /**
     * 获取服务额外的业务信息
     */
    public BizInfo getBizInfo(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return null;
        }
        return bizInfos.get(serviceId);
    }

    /**
     * 获取Service
     */
    public BusService getService(String serviceHash) {
        if (TextUtils.isEmpty(serviceHash)) {
            return null;
        }
        return services.get(serviceHash);
    }

    /**
     * 请求路由routeRequest, 调度路由，按照请求请求的参数调度到用户注册的Service处理
     * 结果通过Callback回调
     */
    public void route(BusRequest busRequest, Object[] args, ReplyCallback replyCallback) {
        String serviceHash = busRequest.getServiceId();
        if (TextUtils.isEmpty(serviceHash)) {
            replyCallback.onError("router", "500", "serviceId is empty");
            return;
        }
        // A disabled id is reported through replyCallback, like an empty or unknown id.
        if (disabledServices.contains(serviceHash)) {
            replyCallback.onError("router", "404", "service disabled");
            return;
        }
        BusService busService = InstanceHolder.INSTANCE.getService(serviceHash);
        if (busService == null) {
            replyCallback.onError("router", "404", "service not found");
            return;
        }
        if (busService instanceof ExtendedBusService) {
            ((ExtendedBusService) busService).dispatch(busRequest, args, replyCallback);
        } else {
            // 封装实现反射调用参数
            Class[] friendlyArgTypes;
            Object[] invokeArgs;
            // The reflective signature is the runtime class of each argument followed by
            // ReplyCallback. For example, args {"a", 3} look up name(String, Integer,
            // ReplyCallback), so a method declared with int or Object parameters is not found.
            if (args.length > 0) {
                friendlyArgTypes = new Class[args.length + 1];
                invokeArgs = new Object[args.length + 1];
                for (int i = 0; i < args.length; i++) {
                    friendlyArgTypes[i] = args[i].getClass();
                    invokeArgs[i] = args[i];
                }
            } else {
                // With no arguments, both arrays hold only the callback slot.
                friendlyArgTypes = new Class[1];
                invokeArgs = new Object[1];
            }
            friendlyArgTypes[friendlyArgTypes.length - 1] = ReplyCallback.class;
            invokeArgs[friendlyArgTypes.length - 1] = replyCallback;
            Method method;
            try {
                // getDeclaredMethod needs exact parameter types and only sees methods declared by
                // the service's own class; setAccessible allows private methods to be called.
                method = busService.getClass().getDeclaredMethod(busRequest.getMethodName(), friendlyArgTypes);
                method.setAccessible(true);
                method.invoke(busService, invokeArgs);
            } catch (InvocationTargetException e) {
                // An exception thrown by the service method becomes error 500 with the cause's
                // text, and a missing or inaccessible method becomes error 404.
                replyCallback.onError("router", "500", String.valueOf(e.getCause()));
            } catch (NoSuchMethodException | IllegalAccessException e) {
                replyCallback.onError("router", "404", "method not found");
            }
        }

    }

    /**
     * 获取服务提供的viewProvider
     */
    public ViewProvider getViewProvider(String serviceHash, String methodName) {
        // Returns null for an unknown or disabled id, and also when the named no-argument method
        // is missing or throws.
        BusService busService = InstanceHolder.INSTANCE.getService(serviceHash);
        if (busService == null) {
            return null;
        }
        if (busService instanceof ExtendedBusService) {
            return ((ExtendedBusService) busService).getViewProvider();
        } else {
            Class[] friendlyArgTypes = {};
            Method method;
            try {
                method = busService.getClass().getDeclaredMethod(methodName, friendlyArgTypes);
                method.setAccessible(true);
                return (ViewProvider) method.invoke(busService);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            }
        }
        return null;
    }

    /**
     * 服务开启
     */
    public void startService(String serviceHash, BusContext busContext) {
        // Unknown ids are ignored here and in stopService; stopService does not pass busContext
        // on.
        BusService busService = InstanceHolder.INSTANCE.getService(serviceHash);
        if (busService != null) {
            busService.onStart(busContext);
        }
    }

    /**
     * 服务关闭，清理服务
     */
    public void stopService(String serviceHash, BusContext busContext) {
        BusService busService = InstanceHolder.INSTANCE.getService(serviceHash);
        if (busService != null) {
            busService.onStop();
        }
    }

    /**
     * Synchronous form of route that returns the method's result. Arguments are matched by their
     * runtime classes, with no callback slot. It returns null for an unknown id, for an
     * ExtendedBusService (whose call takes no request), for a void method, and for any reflection
     * failure.
     */
    public Object invoke(BusRequest request, Object[] args) {
        BusService busService = InstanceHolder.INSTANCE.getService(request.getServiceId());
        if (busService == null) {
            return null;
        }

        if (busService instanceof ExtendedBusService) {
            ((ExtendedBusService) busService).call();
            return null;
        }

        // 封装实现反射调用参数
        Class[] friendlyArgTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            friendlyArgTypes[i] = args[i].getClass();
        }
        try {
            Method method = busService.getClass().getDeclaredMethod(request.getMethodName(), friendlyArgTypes);
            method.setAccessible(true);
            return method.invoke(busService, args);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }
        return null;
    }

    /**
     * 加载服务并分配一个未被占用的服务id，返回该id
     */
    public String registerService(String serviceName, ReadableArray params) {
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }

        String service = null;
        String bizName = "default";
        String bizScene = "default";
        // Only the first map in params is read; without one, both fields stay "default".
        if (params != null && params.size() > 0) {
            ReadableMap info = params.getMap(0);
            if (info != null) {
                bizName = info.getString("bizName");
                bizScene = info.getString("bizScene");
            }
        }
        BizInfo bizInfo = new BizInfo(bizName, bizScene);

        // Only the first service found under the name is registered.
        List<BusService> busServiceList = ServiceLoader.loadServices(BusService.class, serviceName);
        if (busServiceList != null && !busServiceList.isEmpty()) {
            BusService busService = busServiceList.get(0);
            if (busService != null) {
                // Tries a bounded number of fresh ids; e.g. with 2 disabled and 3 active services
                // it tries up to 15 times. If every generated id is taken, null is returned and
                // nothing is stored.
                int serviceIdTryLimit = disabledServices.size() + services.size() + 10;
                for (int i = 0; i < serviceIdTryLimit; ++i) {
                    String id = IdGenerator.generate();
                    if (!disabledServices.contains(id) && services.get(id) == null) {
                        service = id;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(service)) {
                    services.put(service, busService);
                }
            }
        }

        // BizInfo is stored only when an id was assigned, so a failed registration leaves no
        // entry.
        if (!TextUtils.isEmpty(service)) {
            bizInfos.put(service, bizInfo);
        }

        return service;
    }

    public static BusRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
