package com.meituan.msi.location;

/**
 * msi 定位适配层通用接口
 * <p>
 * startLocation 和 stopLocation 由实现方提供：开始定位并将定位结果回调，以及停止定位。
 */
public interface IMsiLocationLoader {
    /**
     * Result codes reported by implementations. 0 is success and every other value names one
     * failure cause, so callers should compare against these constants rather than raw numbers.
     */
    int STATUS_SUCCESS = 0;
    /*单 wifi 无基站*/
    int STATUS_SINGLE_WIFI_WITHOUT_CELL = 1;
    int STATUS_INVALID_PARAMETERS = 2;
    int STATUS_NETWORK_ERROR = 3; // 网络层异常
    int STATUS_JSON_ERROR = 4;//json 解析异常
    int STATUS_SERVER_ERROR = 5;//定位服务异常
    int STATUS_AUTH_FAILED = 6;//鉴权失败
    int STATUS_CLIENT_EXCEPTION = 7;//客户端异常
    int STATUS_INIT_FAILED = 8;// 初始异常
    int STATUS_PERMISSONS_ERROR = 9;//权限问题
    int STATUS_HTTP_HIJACK_RESPONSE = 10;//网络劫持

    /**
     * 自动：跟随定位返回值
     */
    String TYPE_AUTO = "auto";
    /**
     * 国测局坐标系。国家保密局发布。其实质是在WGS-84经纬度数据的基础上，采用一种被称为“加密算法”的特殊算法，对经纬度数据进行干扰，使地图服务商提供的地图离真实位置产生“偏差”。
     */
    String TYPE_GCJ02 = "gcj02";
    /**
     * 地球坐标系。
     */
    String TYPE_WGS84 = "wgs84";

    /**
     * 开始定位，通过 msiLocation 回调定位结果
     */
    void startLocation(IMsiLocation msiLocation , String coordType);


    /**
     * Ends the updates begun by startLocation.
     */
    void stopLocation();
}
