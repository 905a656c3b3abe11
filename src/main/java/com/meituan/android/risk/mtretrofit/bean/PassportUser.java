package com.meituan.android.risk.mtretrofit.bean;

/**
 * A signed-in account as the risk helpers read it: its token and user id.
 */
public class PassportUser {
    public String token;
    public String userId;
}
