package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * An answer that only tells success (code 0) or failure.
 */
@Keep
public class BaseData {
    public int code;
    public String message;
}
