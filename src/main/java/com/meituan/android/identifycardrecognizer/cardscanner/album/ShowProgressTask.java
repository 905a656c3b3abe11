/*
 * Runnable that calls the handler's showProgressDialog; showLoading posts it through runOnUiThread
 * so the dialog is built and shown on the UI thread.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

final class ShowProgressTask implements Runnable {

    private final NewIdCardAlbumHandler handler;

    private ShowProgressTask(NewIdCardAlbumHandler handler) {
        this.handler = handler;
    }

    public static Runnable create(NewIdCardAlbumHandler handler) {
        return new ShowProgressTask(handler);
    }

    @Override
    public void run() {
        handler.showProgressDialog();
    }
}
