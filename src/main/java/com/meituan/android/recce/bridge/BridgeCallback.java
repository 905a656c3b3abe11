/*
 * Bridge.invoke reports its errors through the three-argument onFail and passes the bridge name as
 * the detail.
 */
package com.meituan.android.recce.bridge;

/**
 * 桥调用的回调：成功时给出 JSON 结果，失败时给出原因（可带错误码与详情）
 */
public interface BridgeCallback {
    void onSuccess(String result);

    void onFail(String message);

    void onFail(int code, String message, String detail);
}
