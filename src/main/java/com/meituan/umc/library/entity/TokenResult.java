package com.meituan.umc.library.entity;

/**
 * The carrier's one-time login token for the SIM's number.
 */
public class TokenResult {
    public String accessToken;
    public String uniqueId;
    public String extraToken;
    public String operator;
}
