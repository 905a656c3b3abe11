package com.meituan.umc.library.callback;

import com.meituan.umc.library.entity.PhoneInfoResult;

public interface PhoneInfoCallback {
    void onSuccess(PhoneInfoResult result);

    void onFail(int code, String message);
}
