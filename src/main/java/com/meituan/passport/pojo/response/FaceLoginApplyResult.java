package com.meituan.passport.pojo.response;

import androidx.annotation.Keep;

/**
 * The face-login application: the ticket and the verification request code.
 */
@Keep
public class FaceLoginApplyResult {
    public String ticket;
    public String requestCode;
}
