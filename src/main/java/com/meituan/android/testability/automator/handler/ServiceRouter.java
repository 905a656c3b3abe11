/*
 * Keeps a registry from method name to IAutomatorService and picks the service that handles each
 * incoming request. Services whose source is BASE live in their own map and are looked up first.
 * All other services are grouped by source name, each group being a map from method name to
 * service.
 */
package com.meituan.android.testability.automator.handler;

import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.services.base.IAutomatorService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class ServiceRouter {
    /**
     * Maps each source name other than BASE to its own method-to-service map.
     */
    private final HashMap servicesBySource = new HashMap<>();
    private final HashMap baseServices = new HashMap<>();

    public final void registerService(String str, String str2, IAutomatorService iAutomatorService) {
        // Registering a method again under the same source replaces the earlier service.
        if ("BASE".equals(str2)) {
            this.baseServices.put(str, iAutomatorService);
            return;
        }
        Map map = (Map) this.servicesBySource.get(str2);
        if (map == null) {
            HashMap hashMap = new HashMap();
            hashMap.put(str, iAutomatorService);
            this.servicesBySource.put(str2, hashMap);
        } else {
            map.put(str, iAutomatorService);
        }
    }

    public final void validateRequest(AutomatorRequest request) {
        Objects.requireNonNull(request);
    }

    /**
     * Hands the request to the service registered for its method, BASE services first; false when
     * none is registered.
     */
    public final boolean dispatch(AutomatorRequest request) {
        String method = request.getMethod();
        IAutomatorService service = (IAutomatorService) this.baseServices.get(method);
        if (service == null) {
            // Non-BASE groups are scanned in HashMap order. If two sources register the same
            // method, which one wins is unspecified.
            for (Object services : this.servicesBySource.values()) {
                service = (IAutomatorService) ((Map) services).get(method);
                if (service != null) {
                    break;
                }
            }
        }
        if (service == null) {
            return false;
        }
        service.handleMessageInternal(request);
        return true;
    }
}
