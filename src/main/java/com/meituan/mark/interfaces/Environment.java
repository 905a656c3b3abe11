package com.meituan.mark.interfaces;

/**
 * Read by every SDK config through Mark; see baseline/def/DefaultEnvironment for the placeholder values.
 */
public interface Environment {
    String buildAPKHash();
    String buildChannel();
    String buildNumber();
    String buildSubChannel();
    String buildTime();
    Long cityId();
    String cityName();
    String deviceId();
    Integer deviceLevel();
    Long locationCityId();
    String locationCityName();
    Integer loginType();
    String networkOperator();
    String networkSubtype();
    String networkType();
    String pushToken();
    String unionId();
    String userId();
    String userLoginToken();
    String uuid();
}
