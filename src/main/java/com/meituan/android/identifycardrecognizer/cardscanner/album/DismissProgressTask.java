/*
 * Runnable that calls the handler's dismissProgressDialog; dismissLoading posts it through
 * runOnUiThread so the dialog is closed on the UI thread.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

final class DismissProgressTask implements Runnable {
    private final NewIdCardAlbumHandler handler;

    private DismissProgressTask(NewIdCardAlbumHandler handler) {
        this.handler = handler;
    }

    public static Runnable create(NewIdCardAlbumHandler handler) {
        return new DismissProgressTask(handler);
    }

    @Override
    public void run() {
        handler.dismissProgressDialog();
    }
}
