package com.meituan.msc.modules.container;

/**
 * Captures page URL, error code and throwable at creation so the values passed to reportLoadError are
 * those from when the error happened.
 */
final class ErrorReportRunnable implements Runnable {
    private final int errorCode;
    private final PageContainer host;
    private final String pageUrl;
    private final Throwable throwable;

    private ErrorReportRunnable(PageContainer pageContainer, String url, int code, Throwable error) {
        host = pageContainer;
        pageUrl = url;
        errorCode = code;
        throwable = error;
    }

    public static Runnable create(PageContainer pageContainer, String url, int code, Throwable error) {
        return new ErrorReportRunnable(pageContainer, url, code, error);
    }

    @Override
    public final void run() {
        PageContainer.reportLoadError(this.host, this.pageUrl, this.errorCode, this.throwable);
    }
}
