package com.meituan.android.sakbus.service;

/**
 * @Description 每个SAKbusService都有一个BusContext参数，这个Context参数会乘载创建业务服务的Activity或Fragment的上下文，当前服务名等信息
 */

public interface BusService {

    // 服务开启，会传入BusContext
    void onStart(BusContext context);

    // 服务关闭，清理服务
    void onStop();

}
