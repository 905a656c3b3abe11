package com.meituan.msi.context;

import android.content.Intent;

/**
 * Result of an activity an API opened through its container.
 */
public interface IActivityResultCallBack {
    void onActivityResult(int resultCode, Intent data);

    void onFail(int code, String msg);
}
