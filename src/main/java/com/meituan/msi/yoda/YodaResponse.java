/*
 * Carries a verification outcome back, echoing the request code with a response code and business
 * error.
 */
package com.meituan.msi.yoda;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Result of a verification.
 */
@MsiSupport
public class YodaResponse {
    public String requestCode;
    public String responseCode;
    public int businessErrorCode;
    public String businessErrorMsg;
}
