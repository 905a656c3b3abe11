package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * What a passport web page hands back: its scene and the user it produced, if any.
 */
@Keep
public class H5Result {
    public String sceneType;
    public User user;
}
