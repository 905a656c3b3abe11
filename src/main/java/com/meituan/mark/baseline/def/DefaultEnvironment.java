/*
 * Answers every Environment query with a fixed value and keeps no state. Text queries return an
 * empty string, the Long queries cityId and locationCityId return 0L, and the Integer queries
 * deviceLevel and loginType return 0, so none of them returns null.
 */
package com.meituan.mark.baseline.def;

import com.meituan.mark.interfaces.Environment;

public class DefaultEnvironment implements Environment {
    public DefaultEnvironment() {
    }

    @Override
    public String buildAPKHash() {
        return "";
    }

    @Override
    public String buildChannel() {
        return "";
    }

    @Override
    public String buildNumber() {
        return "";
    }

    @Override
    public String buildSubChannel() {
        return "";
    }

    @Override
    public String buildTime() {
        return "";
    }

    /**
     * A boxed 0L, not null, so a caller that unboxes this into a primitive long cannot get a
     * NullPointerException here.
     */
    @Override
    public Long cityId() {
        return 0L;
    }

    @Override
    public String cityName() {
        return "";
    }

    @Override
    public String deviceId() {
        return "";
    }

    /**
     * Boxed 0 rather than null, which keeps unboxing into an int from throwing.
     */
    @Override
    public Integer deviceLevel() {
        return 0;
    }

    @Override
    public Long locationCityId() {
        return 0L;
    }

    @Override
    public String locationCityName() {
        return "";
    }

    @Override
    public Integer loginType() {
        return 0;
    }

    @Override
    public String networkOperator() {
        return "";
    }

    @Override
    public String networkSubtype() {
        return "";
    }

    @Override
    public String networkType() {
        return "";
    }

    @Override
    public String pushToken() {
        return "";
    }

    @Override
    public String unionId() {
        return "";
    }

    @Override
    public String userId() {
        return "";
    }

    @Override
    public String userLoginToken() {
        return "";
    }

    @Override
    public String uuid() {
        return "";
    }
}
