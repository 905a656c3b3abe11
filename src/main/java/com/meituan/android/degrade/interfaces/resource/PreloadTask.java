package com.meituan.android.degrade.interfaces.resource;

/**
 * 对外提供的接口，获取当前预加载taskType
 */
public abstract class PreloadTask {

    /**
     * 业务的唯一Id
     */
    public abstract String getBusinessId();

    /**
     * 业务类型，区分相同预加载类型的业务
     */
    public abstract String getBusinessName();

    /**
     * 预加载的类型
     */
    public abstract String getPreloadType();

    /**
     * 执行预加载动作
     */
    public abstract void onExecute();

}
