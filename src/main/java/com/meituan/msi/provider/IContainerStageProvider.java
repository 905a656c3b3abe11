/*
 * Names the stages a container moves through and lets a container report its current stage.
 * StageDef has source retention, so it marks getContainerStage only for tooling and is gone at
 * runtime.
 */
package com.meituan.msi.provider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IContainerStageProvider {

    /**
     * 预加载
     */
    String PRELOAD = "Preload";

    /**
     * 容器准备启动
     */
    String C_ContainerLaunch = "C-ContainerLaunch";

    /**
     * 业务准备启动
     */
    String C_BizLaunch = "C-BizLaunch";

    /**
     * 页面渲染
     */
    String C_PageRender = "C-PageRender";

    /**
     * 阶段定义注解
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StageDef {}

    /**
     * 获取当前阶段
     */
    @StageDef
    String getContainerStage();
}
