package com.meituan.android.mrn.container;

import com.meituan.msi.view.ToastView;

/**
 * A container that holds the toast view of MSI toasts shown on its page.
 */
public interface MRNMsiToastContainer {
    ToastView getToastView();

    void setToastView(ToastView toastView);

    /** The view toasts are shown in. */
    android.view.ViewGroup getRootView();
}
