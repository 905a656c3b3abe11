package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * Whether the user may log out now, and why not.
 */
@Keep
public class LogoutResult {
    public boolean canLogout = true;
    public String message;
}
