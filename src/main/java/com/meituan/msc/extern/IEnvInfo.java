/*
 * Host application details supplied to the container: context, environment type, code, name,
 * version and a UUID.
 */
package com.meituan.msc.extern;

import android.content.Context;

/**
 * 宿主应用的环境信息，由宿主在初始化时提供
 */
public interface IEnvInfo {
    Context getApplicationContext();

    boolean isProdEnv();

    String getAppCode();

    String getAppName();

    String getAppVersionName();

    String getUUID();
}
