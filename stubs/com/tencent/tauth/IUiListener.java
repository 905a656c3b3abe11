/*
 * Stand-in for the QQ SDK's result listener (the QQ SDK is not served by any registry). Called
 * members only.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
