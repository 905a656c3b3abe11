/*
 * Stand-in for the carrier one-key login library (UMC), which no registry serves: only what
 * passport calls.
 */
package com.meituan.umc.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.umc.library.callback.PhoneInfoCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.meituan.umc.library.entity.PhoneInfoResult;
import com.meituan.umc.library.entity.TokenResult;

import java.util.UUID;

/**
 * Plain stand-in for the carriers' one-key login SDKs (a device and carrier service that is not
 * rebuilt). The carrier is read from the SIM's operator code, and the number from the SIM's line-1
 * number: pre-login answers it masked (138****5678), and the token is "umc:" + the number, which
 * the sign-in stand-in turns into that number's account. Without a SIM number both fail with
 * code 103.
 */
public class OperatorClient {
    public static final String TYPE_UNKNOWN = "0";
    public static final String TYPE_CHINA_MOBILE = "1";
    public static final String TYPE_CHINA_UNICOM = "2";
    public static final String TYPE_CHINA_TELECOM = "3";
    public static final String TOKEN_PREFIX = "umc:";
    public static final int CODE_NO_NUMBER = 103;

    private Context context;
    private String appId;
    private String appKey;
    private boolean newAuth;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OperatorClient() {
    }

    /**
     * The SIM's carrier: "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" other or none.
     */
    public String getOperatorType(Context context) {
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm == null ? null : tm.getSimOperator();
        } catch (Exception e) {
            // no SIM information
        }
        if (TextUtils.isEmpty(operator)) {
            return TYPE_UNKNOWN;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return TYPE_CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return TYPE_CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return TYPE_CHINA_TELECOM;
            default:
                return TYPE_UNKNOWN;
        }
    }

    public void setNewAuth(boolean newAuth) {
        this.newAuth = newAuth;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String simNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (number != null && number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (Exception e) {
            return null;
        }
    }

    static String mask(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public void requestPhoneInfo(final PhoneInfoCallback callback) {
        final String number = simNumber();
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(number)) {
                callback.onFail(CODE_NO_NUMBER, "no phone number on the SIM");
                return;
            }
            PhoneInfoResult result = new PhoneInfoResult();
            result.securityPhone = mask(number);
            result.accessToken = TOKEN_PREFIX + number;
            result.expiresIn = 600;
            result.uniqueId = UUID.randomUUID().toString();
            callback.onSuccess(result);
        });
    }

    public void requestToken(final TokenCallback callback) {
        final String number = simNumber();
        final String operator = getOperatorType(context);
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(number)) {
                callback.onFail(CODE_NO_NUMBER, "no phone number on the SIM");
                return;
            }
            TokenResult result = new TokenResult();
            result.accessToken = TOKEN_PREFIX + number;
            result.uniqueId = UUID.randomUUID().toString();
            result.operator = operator;
            callback.onSuccess(result);
        });
    }

    public static class Builder {
        private final OperatorClient client = new OperatorClient();

        public Builder context(Context context) {
            client.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder appId(String appId) {
            client.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            client.appKey = appKey;
            return this;
        }

        public Builder disableTestMode() {
            return this;
        }

        public Builder disableLogCollection() {
            return this;
        }

        public OperatorClient build() {
            if (client.context == null || TextUtils.isEmpty(client.appId) || TextUtils.isEmpty(client.appKey)) {
                throw new IllegalStateException("context, appId and appKey are needed");
            }
            return client;
        }
    }
}
