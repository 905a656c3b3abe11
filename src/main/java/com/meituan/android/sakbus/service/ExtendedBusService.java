/*
 * Service that the router calls directly, through dispatch, call and getViewProvider, instead of
 * through reflection.
 */
package com.meituan.android.sakbus.service;

/**
 * @Description Dispatch收到的服务分发给Service，不去反射
 */

public interface ExtendedBusService extends BusService {

    void dispatch(BusRequest busRequest, Object[] args, ReplyCallback replyCallback);

    void call();

    ViewProvider getViewProvider();
}
