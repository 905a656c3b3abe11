/*
 * Extends the send-code result with a response code string returned by verification.
 */
package com.meituan.passport.pojo.response;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SmsVerifyResult extends SmsResult {
    public String responseCode;
}
