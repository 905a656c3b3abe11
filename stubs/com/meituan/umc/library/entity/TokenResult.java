/*
 * Stand-in for the carrier one-key login library (UMC), which no registry serves: only what
 * passport calls.
 */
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
