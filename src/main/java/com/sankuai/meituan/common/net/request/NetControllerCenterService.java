package com.sankuai.meituan.common.net.request;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The network controller's state that other modules read: tags added to every report, extra
 * report info and whether mocked responses are allowed. The implementation is the one registered
 * in the ServiceLoader as "mt_net_controller_center_service_key"; without one, no tags, no info
 * and no mocking.
 */
public abstract class NetControllerCenterService {

    private static volatile NetControllerCenterService instance;

    public static NetControllerCenterService getInstance() {
        if (instance == null) {
            synchronized (NetControllerCenterService.class) {
                if (instance == null) {
                    List<NetControllerCenterService> services = ServiceLoader.loadServices(
                            NetControllerCenterService.class, "mt_net_controller_center_service_key");
                    instance = services == null || services.isEmpty() ? new Default() : services.get(0);
                }
            }
        }
        return instance;
    }

    public abstract Map<String, Object> getCommonTags();

    public abstract Map<String, Object> getExtraInfo();

    public abstract boolean isMockAllowed();

    private static final class Default extends NetControllerCenterService {
        @Override
        public Map<String, Object> getCommonTags() {
            return Collections.emptyMap();
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            return null;
        }

        @Override
        public boolean isMockAllowed() {
            return false;
        }
    }
}
