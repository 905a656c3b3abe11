/*
 * Runnable that, when run, hands the stored SimpleMsg to the success listener of the owning
 * RequestCallbacks.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.model.SimpleMsg;

final class SuccessNotifier implements Runnable {

    final RequestCallbacks owner;
    final SimpleMsg message;

    SuccessNotifier(RequestCallbacks owner, SimpleMsg message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.successListener.onSuccess(message);
    }
}
