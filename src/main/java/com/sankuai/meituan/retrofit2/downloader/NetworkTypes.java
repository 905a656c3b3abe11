/*
 * Integer codes for the networks a download may use, with readable names for logging.
 */
package com.sankuai.meituan.retrofit2.downloader;

public final class NetworkTypes {
    /**
     * 网络类型: 全局关闭
     */
    public static final int GLOBAL_OFF = 1;

    /**
     * 网络类型: 所有网络连接都有权
     */
    public static final int ALL = 2;

    /**
     * 网络类型: 仅允许Wi-Fi下载
     */
    public static final int WIFI_ONLY = 3;

    /**
     * Any value other than the three codes, including the default 0, gives the text "null".
     */
    public static String getNetworkTypeName(int networkType){
        String networkTypeName = "null";
        if (networkType == GLOBAL_OFF){
            networkTypeName = "GLOBAL_OFF";
        }else if (networkType == ALL){
            networkTypeName = "ALL";
        }else if (networkType == WIFI_ONLY){
            networkTypeName = "WIFI_ONLY";
        }

        return networkTypeName;
    }

}
