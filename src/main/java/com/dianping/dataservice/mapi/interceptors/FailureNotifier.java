/*
 * Runnable that, when run, passes the stored key to the failure listener of the owning
 * RequestCallbacks.
 */
package com.dianping.dataservice.mapi.interceptors;

final class FailureNotifier implements Runnable {

    final RequestCallbacks owner;
    final String key;

    FailureNotifier(RequestCallbacks owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        owner.failureListener.onFailure(key);
    }
}
