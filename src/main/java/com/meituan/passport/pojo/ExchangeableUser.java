package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * An account the user may switch to without typing its credentials: the ticket logs it in.
 */
@Keep
public class ExchangeableUser {
    public long userId;
    public String userName;
    public String phoneNum;
    public String avatarUrl;
    public String ticket;
}
