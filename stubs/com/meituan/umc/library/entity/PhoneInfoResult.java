/*
 * Stand-in for the carrier one-key login library (UMC), which no registry serves: only what
 * passport calls.
 */
package com.meituan.umc.library.entity;

/**
 * The SIM's number as the carrier shows it before login (masked), with a token some carriers give
 * at once and its lifetime in seconds.
 */
public class PhoneInfoResult {
    public String securityPhone;
    public String accessToken;
    public long expiresIn;
    public String uniqueId;
}
