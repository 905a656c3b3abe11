package com.meituan.msi.view;

/**
 * A native view on a page that may take the back press or a system dialog close, and that
 * follows the page's pause and resume.
 */
public interface INativeLifecycleInterceptor {
    boolean onBackPressed();

    void onPagePaused(int pageId);

    void onPageResume();

    boolean onSystemDialogClose(String reason);

    /** True while the view plays picture-in-picture. */
    boolean isPipMode();
}
