package com.meituan.android.paybase.moduleinterface;

import java.util.Map;

/**
 * Callbacks a module uses to report that it is ready or has closed; as the "check_report" service
 * it also takes the checks and their results.
 */
public interface ModuleCallback {

    /**
     * 模块已准备就绪
     */
    void onModuleReady();

    /**
     * 模块已关闭
     */
    void onModuleClosed();

    /**
     * 上报检查
     */
    void reportCheck(String checkTag, Map<String, Object> values);

    /**
     * 上报检查结果
     */
    void reportCheckResult(SceneType sceneType, String checkTag, String result, Map<String, Object> values);

    // 场景类型
    enum SceneType {
        MV,
        MC,
        SC
    }
}
