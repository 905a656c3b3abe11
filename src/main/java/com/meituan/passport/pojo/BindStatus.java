package com.meituan.passport.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The result of binding a third-party account: whether it is bound and its nickname there.
 */
@Keep
public class BindStatus implements Serializable {
    public boolean isBinded;
    public String nickName;
    public String type;
}
