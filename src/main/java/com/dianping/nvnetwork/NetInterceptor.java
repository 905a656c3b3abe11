/*
 * Interceptor that, when mocking is allowed, NVGlobal.debug() is true and MockRequestManager is
 * enabled, rewrites each request through MockRequestManager before passing it on. Otherwise the
 * request goes down the chain unchanged. The three setters only forward to the shared
 * MockRequestManager, so that manager holds all mock state and this class keeps only its lazily
 * built singleton.
 */
package com.dianping.nvnetwork;

import com.sankuai.meituan.common.net.request.NetControllerCenterService;

public final class NetInterceptor implements Interceptor2 {
    private static volatile NetInterceptor instance;
    //初始化
    public static NetInterceptor getInstance() {
        // Double-checked locking on a volatile field, so at most one instance is created even
        // under concurrent first calls.
        if (instance == null) {
            synchronized (NetInterceptor.class) {
                if (instance == null) {
                    instance = new NetInterceptor();
                }
            }
        }
        return instance;
    }
    public void setDebugEnabled(boolean open) {
        // setDebugEnabled and setDebugOverride differ only in the second argument passed to
        // setEnabled.
        MockRequestManager.getInstance().setEnabled(open, true);
    }
    public void setDebugOverride(boolean open) {
        MockRequestManager.getInstance().setEnabled(open, false);
    }
    public void setMockPath(String path) {
        MockRequestManager.getInstance().setMockPath(path);
    }
    @Override
    public final Response intercept(Interceptor2.InterceptorChain request) {
        // The chain passed in must be a ChainImpl.RealChain, or the cast throws.
        ChainImpl.RealChain chainImpl = (ChainImpl.RealChain) request;
        Request request1 = chainImpl.request();
        // All three conditions must hold, and they are checked left to right with the controller
        // check first.
        if (NetControllerCenterService.getInstance().isMockAllowed() && NVGlobal.debug() && MockRequestManager.getInstance().enabled) {
            //mock
            request1 = MockRequestManager.getInstance().mockRequest(request1);
            return chainImpl.proceed(request1);
        }
        return chainImpl.proceed(request1);
    }
}
