package com.meituan.android.paybase.moduleinterface;

/**
 * Callbacks a module uses to report that it is ready or has closed.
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

    // 场景类型
    enum SceneType {
        MV,
        MC,
        SC
    }
}
