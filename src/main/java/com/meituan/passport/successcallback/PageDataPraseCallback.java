/*
 * Accepts a YodaResult, whose data map is used, or a plain Map; any other result, or a null map,
 * is dropped. Each success yields one new SmsRequestCode, which is passed to the listener.
 */
package com.meituan.passport.successcallback;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.response.SmsRequestCode;

import java.util.Map;

/**
 * Reads the SMS request out of a verification page's data (its requestCode, action and whether
 * the code comes by voice) and hands it on.
 */
@SuppressWarnings("rawtypes")
public class PageDataPraseCallback implements SuccessCallBacks {

    public interface OnPageData {
        void onResult(SmsRequestCode smsRequestCode);
    }

    private final OnPageData listener;

    public PageDataPraseCallback(OnPageData listener) {
        this.listener = listener;
    }

    /**
     * Hands the SMS request to callbacks while the activity is still showing.
     */
    public PageDataPraseCallback(FragmentActivity activity, SuccessCallBacks<SmsRequestCode> callbacks) {
        // Held weakly so this callback does not keep a closed activity reachable.
        final WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
        this.listener = code -> {
            FragmentActivity a = activityRef.get();
            // With no callbacks, or with the activity collected or finishing, the code is dropped
            // silently.
            if (callbacks != null && a != null && !a.isFinishing()) {
                callbacks.onSuccess(code);
            }
        };
    }

    @Override
    public void onSuccess(Object result) {
        Map<String, Object> data = result instanceof YodaResult ? ((YodaResult) result).data
                : result instanceof Map ? castMap(result) : null;
        if (data == null || listener == null) {
            return;
        }
        SmsRequestCode code = new SmsRequestCode();
        // Any value is turned into text, e.g. the number 12345 gives "12345"; a missing code gives
        // null yet is still delivered.
        code.value = data.get("requestCode") == null ? null : String.valueOf(data.get("requestCode"));
        code.action = toInt(data.get("action"), 0);
        // A missing or unreadable type falls back to SMS, and a missing action to 0.
        code.type = toInt(data.get("type"), SmsRequestCode.TYPE_SMS);
        listener.onResult(code);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static int toInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Strings are parsed as decimals and truncated, e.g. "2.7" gives 2; null, or text such
            // as "abc", gives def.
            return value == null ? def : (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
