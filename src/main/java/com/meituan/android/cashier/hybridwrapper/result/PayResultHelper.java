/*
 * Decodes the "pay_result" JSON extra of a result Intent into a PayResultInfo with the
 * fixed-number Gson, then sorts it into one of two shapes. One is a downgrade: mode "downgrade",
 * with the destination cashier type as its URL. The other is a pay outcome: status, error message
 * and extra data. fromIntent is the only way to build an instance; the getters read what it fills,
 * while getPromotionInfo and getPayMessage read the kept PayResultInfo on each call. A null
 * Intent, an empty JSON string or a null parse leaves status "cancel" and every other field null.
 */
package com.meituan.android.cashier.hybridwrapper.result;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;
import com.meituan.android.paycommon.lib.result.PayResultInfo;

public final class PayResultHelper {

    /** What hears a cashier product's pay results (the old native cashier adapter). */
    public interface PayResultCallback {
    }

    /**
     * Starts as "cancel", which stands when nothing usable was parsed and also on the downgrade
     * path, where status is never assigned.
     */
    private String status = "cancel";
    private String errorMessage;
    private String extraData;
    private String downgradeMode;
    private String downgradeUrl;
    /**
     * Kept after fromIntent so getPromotionInfo and getPayMessage can read further fields later.
     */
    private PayResultInfo payResult;

    /**
     * The Intent argument is ignored; fromIntent fills every field.
     */
    private PayResultHelper(Intent data) {}

    public static PayResultHelper fromIntent(Intent data) {
        PayResultHelper result = new PayResultHelper(data);

        if (data != null) {
            String json = data.getStringExtra("pay_result");
            if (!TextUtils.isEmpty(json)) {
                // Unlike getPromotionInfo, no exception from this parse is caught here, so it
                // reaches the caller of fromIntent.
                result.payResult = GsonUtils.getFixedNumberGson().fromJson(json, PayResultInfo.class);
                if (result.payResult != null) {
                    // The downgrade action takes precedence over any status: action "downgrade"
                    // with status "success" still reports status "cancel" and mode "downgrade".
                    if (TextUtils.equals(result.payResult.getAction(), "downgrade")) {
                        result.downgradeMode = "downgrade";
                        // The destination cashier type is stored as the downgrade URL, and
                        // errorMessage and extraData stay null on this path.
                        result.downgradeUrl = result.payResult.getDestCashierType();
                    } else {
                        String errorCode = result.payResult.getStatus();
                        result.errorMessage = result.payResult.getErrorMsg();
                        result.extraData = result.payResult.getPayResultExtra();
                        // Only the exact statuses "success" and "fail" are kept. Null or any other
                        // status counts as "cancel".
                        if (errorCode == null) {
                            result.status = "cancel";
                        } else if (errorCode.equals("success")) {
                            result.status = "success";
                        } else if (errorCode.equals("fail")) {
                            result.status = "fail";
                        } else {
                            result.status = "cancel";
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Parses the kept result's promotion string as CouponInfo on every call. Returns null when no
     * result was parsed or when parsing throws; in the second case it reports the exception
     * message under "PayResultHelper_promotion".
     */
    public final CouponInfo getPromotionInfo() {
        if (payResult == null) {
            return null;
        }
        try {
            return GsonUtils.getFixedNumberGson().fromJson(payResult.getPromotion(), CouponInfo.class);
        } catch (Exception e) {
            PayLogger.reportError("PayResultHelper_promotion", e.getMessage());
            return null;
        }
    }

    public final String getDowngradeMode() {
        return downgradeMode;
    }

    /**
     * Returns the downgrade info text, or an empty string rather than null when no result was
     * parsed.
     */
    public final String getPayMessage() {
        return payResult != null ? payResult.getDowngradeInfo() : "";
    }

    public final String getDowngradeUrl() {
        return downgradeUrl;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String getExtraData() {
        return extraData;
    }

    public final String getStatus() {
        return status;
    }
}
