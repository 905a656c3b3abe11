package com.meituan.android.neohybrid.protocol.view;

import android.content.Context;

/**
 * The loading view that covers a page while it loads, registered by loading type.
 */
public interface LoadingDialog {

    void show(Context context);

    void dismiss();

    boolean isShowing();

    void setMessage(String message);
}
