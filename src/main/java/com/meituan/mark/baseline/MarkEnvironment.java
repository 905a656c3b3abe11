/*
 * Holds environment values set at run time over the DefaultEnvironment placeholders. Each getter
 * looks up its own fixed lower-case key in one concurrent map and returns the superclass value
 * when the key is absent. Values are stored as plain objects and converted on read, so a number
 * may be written as text or text as a number. Writers and readers need no lock, because every
 * access goes through the map.
 */
package com.meituan.mark.baseline;

import com.meituan.mark.baseline.def.DefaultEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Environment values written through Mark.updateEnvironment, keyed by lower-case name. A key
 * that was never written, or was cleared, reads as the DefaultEnvironment placeholder.
 */
final class MarkEnvironment extends DefaultEnvironment {

    /**
     * A ConcurrentHashMap rejects null values, which is why put turns a null into a removal
     * instead of storing it.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    /**
     * A null value clears the key, so the getter falls back to the placeholder again. A null key
     * makes the map throw NullPointerException.
     */
    void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public String buildAPKHash() {
        return string("buildapkhash", super.buildAPKHash());
    }

    @Override
    public String buildChannel() {
        return string("buildchannel", super.buildChannel());
    }

    @Override
    public String buildNumber() {
        return string("buildnumber", super.buildNumber());
    }

    @Override
    public String buildSubChannel() {
        return string("buildsubchannel", super.buildSubChannel());
    }

    @Override
    public String buildTime() {
        return string("buildtime", super.buildTime());
    }

    @Override
    public Long cityId() {
        return longValue("cityid", super.cityId());
    }

    @Override
    public String cityName() {
        return string("cityname", super.cityName());
    }

    @Override
    public String deviceId() {
        return string("deviceid", super.deviceId());
    }

    @Override
    public Integer deviceLevel() {
        return intValue("devicelevel", super.deviceLevel());
    }

    @Override
    public Long locationCityId() {
        return longValue("locationcityid", super.locationCityId());
    }

    @Override
    public String locationCityName() {
        return string("locationcityname", super.locationCityName());
    }

    @Override
    public Integer loginType() {
        return intValue("logintype", super.loginType());
    }

    @Override
    public String networkOperator() {
        return string("networkoperator", super.networkOperator());
    }

    @Override
    public String networkSubtype() {
        return string("networksubtype", super.networkSubtype());
    }

    @Override
    public String networkType() {
        return string("networktype", super.networkType());
    }

    @Override
    public String pushToken() {
        return string("pushtoken", super.pushToken());
    }

    @Override
    public String unionId() {
        return string("unionid", super.unionId());
    }

    @Override
    public String userId() {
        return string("userid", super.userId());
    }

    @Override
    public String userLoginToken() {
        return string("userlogintoken", super.userLoginToken());
    }

    @Override
    public String uuid() {
        return string("uuid", super.uuid());
    }

    private String string(String key, String def) {
        Object v = values.get(key);
        // Any stored type is turned into text, so an Integer 42 written under "userid" reads back
        // as "42".
        return v == null ? def : String.valueOf(v);
    }

    private Long longValue(String key, Long def) {
        Object v = values.get(key);
        // Numbers are narrowed directly, so a Double 3.9 becomes 3 without rounding.
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            // Text is trimmed before parsing, so " 120 " gives 120. Text such as "abc" or "1.5"
            // throws and falls back to the default.
            return v == null ? def : Long.valueOf(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private Integer intValue(String key, Integer def) {
        // Passing null rather than def shows whether a usable value exists. The long is then cut
        // to int, so 4294967297 reads as 1.
        Long v = longValue(key, null);
        return v == null ? def : Integer.valueOf(v.intValue());
    }
}
