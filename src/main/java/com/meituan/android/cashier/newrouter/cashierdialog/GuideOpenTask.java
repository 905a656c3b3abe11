/*
 * Runs when a guide url is clicked. It decodes the url text, reads it as JSON into a map, and
 * reports a Result built from a launch path and that map through the handler's callback.
 */
package com.meituan.android.cashier.newrouter.cashierdialog;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.paybase.utils.CodecUtils;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.utils.CashierParamsUtils;

import java.util.HashMap;

final class GuideOpenTask implements TryUtils.ThrowingRunnable<Throwable> {
    @NonNull
    private final String data;
    @NonNull
    private final CashierDialogHandler handler;

    private GuideOpenTask(@NonNull final CashierDialogHandler handler, @NonNull final String data) {
        this.handler = handler;
        this.data = data;
    }

    public static TryUtils.ThrowingRunnable create(@NonNull final CashierDialogHandler handler, @NonNull String data) {
        return new GuideOpenTask(handler, data);
    }

    @Override
    public final void run() throws Throwable {
        // An exception from decoding or parsing leaves run before onResult is reached.
        final JsonParams params = JsonParams.fromJson(new String(CodecUtils.decode(data)));
        final HashMap<String, String> map = params.toMap();
        String url = map.get("launch_url");
        // A missing or empty launch_url falls back to the fixed cashier path.
        if(TextUtils.isEmpty(url)){
            url = "/cashier/gohellopay";
        }

        FragmentActivity f = handler.getFragment();
        // Launch params go into the same map, so the Result carries them alongside the launch_url
        // entry.
        if (f instanceof CashierParamsUtils.ParamsProvider) {
            CashierParamsUtils.appendLaunchParams((CashierParamsUtils.ParamsProvider) f, map);
        }
        handler.resolveCallback().onResult(new CashierDialogHandler.Result(url, map));
    }
}
