/*
 * Stand-in for the carrier one-key login library (UMC), which no registry serves: only what
 * passport calls.
 */
package com.meituan.umc.library.callback;

import com.meituan.umc.library.entity.PhoneInfoResult;

public interface PhoneInfoCallback {
    void onSuccess(PhoneInfoResult result);

    void onFail(int code, String message);
}
