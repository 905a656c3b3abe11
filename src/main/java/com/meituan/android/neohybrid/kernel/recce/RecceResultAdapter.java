/*
 * Bridges Recce's asynchronous result callback to the container's KernelCallback.
 * RecceWebCompatImpl.call wraps the caller's callback in one of these adapters; each Recce result
 * is then converted to a KernelResult and forwarded.
 */
package com.meituan.android.neohybrid.kernel.recce;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.protocol.callback.KernelCallback;
import com.meituan.android.neohybrid.protocol.callback.KernelResult;
import com.meituan.android.recce.events.RecceEventResult;
import com.meituan.android.recce.events.RecceResultCallback;

final class RecceResultAdapter implements RecceResultCallback {

    @NonNull
    final KernelCallback callback;

    @Override
    public final void onResult(RecceEventResult recceEventResult) {
        // A null result maps to code 404 with an explanatory message. A result with no exception
        // maps to 200 with its payload. Otherwise the exception's code and error name are used,
        // and the payload is still passed along.
        KernelResult result =
                recceEventResult == null ?
                        new KernelResult(404, "recceEventResult is null", "") :
                        recceEventResult.getException() == null ?
                                new KernelResult(200, "", recceEventResult.getResult()) :
                                new KernelResult(recceEventResult.getException().code(), recceEventResult.getException().errorName(), recceEventResult.getResult());
        callback.onResult(result);
    }

    RecceResultAdapter(@NonNull KernelCallback callback) {
        this.callback = callback;
    }

}
