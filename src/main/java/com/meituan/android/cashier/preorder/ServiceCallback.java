/*
 * Turns a kernel result into the bus reply: code 200 passes the data to onSuccess, and any other
 * code becomes an error. For example, 404 gives onError("service", "404", message).
 */
package com.meituan.android.cashier.preorder;

import com.meituan.android.neohybrid.protocol.callback.KernelCallback;
import com.meituan.android.neohybrid.protocol.callback.KernelResult;
import com.meituan.android.sakbus.service.ReplyCallback;

final class ServiceCallback implements KernelCallback {

  final ReplyCallback callback;

  ServiceCallback(final ReplyCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(final KernelResult result) {
    if (result.getCode() == 200) {
      callback.onSuccess(result.getData());
    } else {
      callback.onError("service", String.valueOf(result.getCode()), result.getMessage());
    }
  }
}
