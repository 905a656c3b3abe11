package com.meituan.android.paybase.moduleinterface.payment;

import android.content.Context;

/**
 * 银联支付 api 接口
 */
public interface UPPayAPI {
    /**
     * 初始化银联支付模块
     */
    void init(Context context);

    /**
     * 银联支付是否可用
     *
     */
    boolean isAvailable();

    /**
     * 是否安装了 UPPay
     */
    boolean isInstalled();

    /**
     * 检测当前环境是否支持银联支付控件支付。
     */
    boolean isSupported();

    /**
     * 拉起支付
     */
    void startPay();

    /**
     * 获取 UPPay 的版本号
     */
    String getVersion(Context context);

    /**
     * 释放资源
     */
    void release();

}
