/*
 * Close-button listener for the retain dialog that only reports analytics. It sends one click
 * event and one metric, both carrying the retain type and the cashier unique id. Nothing here
 * dismisses the dialog or calls the exit callback.
 */
package com.meituan.android.cashier.newrouter.detainment;

import android.app.Dialog;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.util.MonitorUtils;
import com.meituan.android.cashier.model.bean.RetainInfo;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.utils.PayMapFactory;

import java.util.HashMap;

final class ExitLogListener implements PayDialog.OnClickListener {
    @NonNull
    private final RetainDialogHandler handler;
    @NonNull
    private final RetainInfo bean;

    private ExitLogListener(@NonNull final RetainDialogHandler handler, @NonNull final RetainInfo bean) {
        this.handler = handler;
        this.bean = bean;
    }

    public static PayDialog.OnClickListener create(@NonNull final RetainDialogHandler handler, @NonNull final RetainInfo bean) {
        return new ExitLogListener(handler, bean);
    }

    @Override
    public final void onClick(Dialog dialog) {
        // The params map holds a single entry, type, taken from the RetainInfo.
        final PayMapFactory.MapBuilder2<Object> map = PayMapFactory.newBuilder();
        map.put("type", bean.getType());
        final HashMap<String, Object> params = map.getParams();
        MonitorUtils.reportClick("b_pay_9uefqi3m_mc",
                params, handler.getParams().getCashierUniqueId());
        // Reuses the same params map as the click report above.
        MonitorUtils.reportMetric("c_PJmoK", "b_pay_b92ieqdb_mc", "离开收银台挽留弹窗-关闭",
                params, 2, handler.getParams().getCashierUniqueId());
    }
}
