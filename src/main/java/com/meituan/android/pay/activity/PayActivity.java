package com.meituan.android.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;
import com.meituan.android.pay.fragment.PayDeskFragment;
import com.meituan.android.pay.process.ntv.pay.NativePayProcess;
import com.meituan.android.pay.utils.PayProcessUtils;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paycommon.lib.R;

/**
 * The in-house pay screen: hosts the steps of one payment (pay desk, verification, card entry) in
 * its container and answers its caller with the payment's outcome. Started with the extras
 * trade_number and pay_token; with a desk (component, pay_info) it opens on the pay desk. The
 * answer: RESULT_OK with "value" "success" when paid; otherwise RESULT_CANCELED with "value"
 * "cancel" or "fail" and errorCode / errorMsg.
 */
public class PayActivity extends PayBaseActivity {

    public static final String EXTRA_TRADE_NUMBER = "trade_number";
    public static final String EXTRA_PAY_TOKEN = "pay_token";
    /** The desk to pay on: its StandardComponent and StandardDeskPayInfo. */
    public static final String EXTRA_COMPONENT = "component";
    public static final String EXTRA_PAY_INFO = "pay_info";

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCEL = 2;
    public static final int STATUS_FAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_container_layout);
        if (savedInstanceState == null && getIntent().hasExtra(EXTRA_COMPONENT)) {
            new NativePayProcess(this);
            getSupportFragmentManager().beginTransaction().add(R.id.container, PayDeskFragment.newInstance(
                    (StandardComponent) getIntent().getSerializableExtra(EXTRA_COMPONENT),
                    (StandardDeskPayInfo) getIntent().getSerializableExtra(EXTRA_PAY_INFO))).commitNow();
        }
    }

    @Override
    protected void onDestroy() {
        PayProcessUtils.unregister(this);
        super.onDestroy();
    }

    public final String getTradeNumber() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_TRADE_NUMBER);
    }

    public final String getPayToken() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_PAY_TOKEN);
    }

    /**
     * Ends the payment with the message shown to the user and the code given to the caller.
     */
    public static void cancelWithMessage(Activity activity, String message, int code) {
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        Intent data = new Intent().putExtra("value", "cancel").putExtra("errorCode", code).putExtra("errorMsg", message);
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    /**
     * Ends the payment with its status (STATUS_SUCCESS, STATUS_CANCEL or STATUS_FAIL).
     */
    public static void finishWithStatus(Activity activity, int status, String message) {
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        if (status == STATUS_SUCCESS) {
            data.putExtra("value", "success");
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            data.putExtra("value", status == STATUS_CANCEL ? "cancel" : "fail");
            if (message != null) {
                data.putExtra("errorMsg", message);
            }
            activity.setResult(Activity.RESULT_CANCELED, data);
        }
        activity.finish();
    }
}
