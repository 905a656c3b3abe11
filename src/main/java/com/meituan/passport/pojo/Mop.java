package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * A promotion slot's answer: its resources by module key (an image URL under each).
 */
@Keep
public class Mop {
    public Object resourcesMap;
}
