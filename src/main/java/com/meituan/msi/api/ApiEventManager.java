/*
 * Discovers ApiModule implementations from ServiceLoader metadata at construction, instantiates
 * each, gives it a default MsiContext, then relays container lifecycle and events to them. The
 * constructor registers this object with the inner context as the global event receiver, loads the
 * modules, and reports each to the listener. onCreate and onDestroy register and unregister every
 * module against the dispatcher, while onPause, onResume and onEvent reach only modules
 * implementing the matching interface. A disable flag per event name is kept for isEventDisabled.
 */
package com.meituan.msi.api;

import androidx.annotation.NonNull;

import com.meituan.msi.ApiPortal;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.IContainerEvent;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.module.ApiModule;
import com.meituan.msi.module.ISetApiCallManage;
import com.meituan.msi.parser.StringRequestParser;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ApiEventManager implements IContainerLifeCycle, IContainerEvent, ITransferGlobalEventToApi {
    private ApiPortal.InnerContext mInnerContext;
    private IMsiDispatcher mEventDispatcher;
    private IApiModuleListener mApiModuleListener;
    /**
     * Filled only during construction; the lifecycle methods read it under apiModuleLock.
     */
    private List<ApiModule> apiModuleList = new ArrayList<>();
    private Object apiModuleLock = new Object();
    /**
     * Only ever set to true here; nothing in this class clears a flag.
     */
    private final Map<String, Boolean> eventDisableMap = new ConcurrentHashMap<String, Boolean>();
    private ApiCallManager apiCallManager;

    public ApiEventManager(@NonNull ApiPortal.InnerContext innerContext, @NonNull IMsiDispatcher dispatcher, IApiModuleListener apiModuleListener,ApiCallManager apiCallManager) {
        this.mInnerContext = innerContext;
        this.apiCallManager = apiCallManager;
        mEventDispatcher = dispatcher;
        mApiModuleListener = apiModuleListener;
        // Registered before the modules load, so global events can be routed here from
        // construction on.
        innerContext.setTransferGlobalEventToApi(this);
        //1 注册服务
        registerEventModule();
        dispatchApiModuleCreateEvent();
    }

    private void dispatchApiModuleCreateEvent() {
        if (mApiModuleListener != null && apiModuleList.size() > 0) {
            for (ApiModule apiModule : apiModuleList) {
                if (apiModule != null) {
                    mApiModuleListener.onCreateModule(apiModule);
                }
            }
        }
    }

    private void registerEventModule() {
        // Initialised only if not yet loaded; an init failure is only logged, and the metadata
        // lookup may then find nothing.
        if (!ServiceLoader.isLoaded()) {
            ServiceLoader.init(ApiPortalGlobalEnv.getContext(), new ServiceLoader.ErrorHandler() {
                @Override
                public void onError(Throwable t) {
                    ApiLog.loganLogic("init  ServiceLoader fail ");
                }
            });
        }
        // Only the map's values, the implementation class names, are used; the keys are ignored.
        Map<String, String> allApis = (Map) ServiceLoader.getMetaMap().get(ApiModule.class.getName());
        if (allApis == null || allApis.size() == 0) {
            ApiLog.loganLogic("ApiModule  is empty ");
        } else {
            Collection<String> colletions = allApis.values();
            ApiModule msiApiObj = null;
            for (String cls : colletions) {
                try {
                    Class<?> clsName = Class.forName(cls);
                    // Each class needs a no-argument constructor; a class that fails to load or
                    // instantiate is skipped and the rest still load.
                    msiApiObj = (ApiModule) clsName.newInstance();
                    if (msiApiObj instanceof ISetApiCallManage) {
                        ((ISetApiCallManage) msiApiObj).setApiCallManager(apiCallManager);
                    }
                    apiModuleList.add(msiApiObj);
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        for (ApiModule apiModule : apiModuleList) {
            // Each module gets its own context with no hook or callback, built on a default
            // request for this inner context.
            apiModule.setMsiContext(
                    new MsiContext(null, StringRequestParser.defaultApiRequest(mInnerContext,null), null));
        }
    }


    @Override
    public boolean isEventDisabled(String event) {
        // An event never disabled has no entry, and the null compares false, so it stays enabled.
        Boolean enable = eventDisableMap.get(event);
        return Boolean.TRUE.equals(enable);
    }

    @Override
    public void onCreate() {
        synchronized (apiModuleLock) {
            if (apiModuleList.size() > 0) {
                for (ApiModule apiModule : apiModuleList) {
                    if (apiModule != null) {
                        // Modules register against the application context and the dispatcher
                        // given at construction; onDestroy undoes this with unRegister.
                        apiModule.register(ApiPortalGlobalEnv.getContext(), mEventDispatcher);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized (apiModuleLock) {
            if (apiModuleList.size() > 0) {
                for (ApiModule apiModule : apiModuleList) {
                    if (apiModule != null) {
                        apiModule.unRegister(ApiPortalGlobalEnv.getContext());
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(String event, Object data) {
        synchronized (apiModuleLock) {
            if (apiModuleList.size() > 0) {
                for (ApiModule apiModule : apiModuleList) {
                    // Only modules implementing IContainerEvent receive the event; others are
                    // skipped silently.
                    if (apiModule instanceof IContainerEvent) {
                        ((IContainerEvent) apiModule).onEvent(event, data);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        synchronized (apiModuleLock) {
            if (apiModuleList.size() > 0) {
                for (ApiModule apiModule : apiModuleList) {
                    if (apiModule instanceof IContainerLifeCycle) {
                        ((IContainerLifeCycle) apiModule).onPause();
                    }
                }
            }
        }
    }


    @Override
    public void onResume() {
        synchronized (apiModuleLock) {
            if (apiModuleList.size() > 0) {
                for (ApiModule apiModule : apiModuleList) {
                    if (apiModule instanceof IContainerLifeCycle) {
                        ((IContainerLifeCycle) apiModule).onResume();
                    }
                }
            }
        }
    }

    @Override
    public void disableEvent(String event) {
        // Takes effect for later isEventDisabled checks on this instance.
        eventDisableMap.put(event, true);
    }
}
