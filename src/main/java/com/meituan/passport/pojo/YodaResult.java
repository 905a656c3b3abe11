package com.meituan.passport.pojo;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * An answer whose data the next step reads by key (a requestCode, a ticket, isSignUp).
 */
@Keep
public class YodaResult {
    public Map<String, Object> data;

    public Object getValue(String key) {
        return data == null ? null : data.get(key);
    }
}
