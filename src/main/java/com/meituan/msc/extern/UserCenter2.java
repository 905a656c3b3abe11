/*
 * Host login state: whether a user is logged in, and the user's token.
 */
package com.meituan.msc.extern;

/**
 * 宿主的登录状态
 */
public interface UserCenter2 {
    boolean isLogin();

    String getToken();
}
