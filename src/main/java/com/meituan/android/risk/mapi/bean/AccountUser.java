package com.meituan.android.risk.mapi.bean;

/**
 * A signed-in account as the MApi risk helpers read it: its token and user id.
 */
public class AccountUser {
    public String token;
    public String userId;
}
