package com.meituan.msc.modules.preload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 基础库预加载模块的常量注解
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PackageDebugHelper$BasePackageEnv {
}
