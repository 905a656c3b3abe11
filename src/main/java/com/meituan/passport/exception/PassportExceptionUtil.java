/*
 * Classifies integer server error codes into groups such as verification needed, risk-control
 * denial, phone number resale and locked user, and builds ApiException instances for client-side
 * cancellation and empty responses. The exceptions built here use client codes (0 for cancel, -1
 * for no response) together with NO_TYPE, so callers can tell them apart from server codes.
 */
package com.meituan.passport.exception;

public class PassportExceptionUtil {

    public static final int NO_RESPONSE_CLIENT_EXCEPTION_CODE = -1;
    public static final int CANCEL_EXCEPTION_CODE = 0;
    public static final int INVALID_JSBRIDGE_PARAMETER_CODE = -2;

    public static final String NO_TYPE = "no_type";

    public static boolean needVerify(int serverCode) {
        // Both 101190 and 101157 call for a verification step; isFirstYodaVerify and
        // getCancelException single out 101190 from the pair.
        return serverCode == 101190 || serverCode == 101157;
    }

    public static boolean isFirstYodaVerify(int serverCode) {
        return serverCode == 101190;
    }


    /**
     * Picks the cancel message from the code of the exception that started the verification, and
     * always returns code 0 with NO_TYPE. A null exception, or any code other than 101190 and
     * 101157, falls through to the generic cancel message.
     */
    public static ApiException getCancelException(ApiException apiException) {
        if (apiException != null) {
            if (apiException.code == 101190) {
                //来自人机验证
                return new ApiException("取消人机验证", CANCEL_EXCEPTION_CODE, NO_TYPE);
            } else if (apiException.code == 101157) {
                //来自二次验证
                return new ApiException("取消二次验证", CANCEL_EXCEPTION_CODE, NO_TYPE);
            }
        }
        return new ApiException("取消", CANCEL_EXCEPTION_CODE, NO_TYPE);
    }


    public static ApiException getResponseException() {
        // Code -1 marks a client-side failure where no response or body arrived, as opposed to an
        // error code sent by the server.
        return new ApiException("Response、response.body() cannot be empty", NO_RESPONSE_CLIENT_EXCEPTION_CODE, NO_TYPE);
    }


    /**
     * True only for codes 101144 and 101135; a null exception gives false.
     */
    public static boolean isRiskControlDenied(ApiException apiException) {
        if (apiException != null) {
            if (apiException.code == 101144) {
                return true;
            } else if (apiException.code == 101135) {
                return true;
            }
        }
        return false;
    }


    public static boolean isMobileResaleByOperator(int serverCode) {
        return serverCode == 101159 || serverCode == 101320 || serverCode == 101285;
    }

    public static boolean isUserLocked(int serverCode) {
        // Matches the closed range 401 through 405, so 400 and 406 give false.
        return serverCode == 401 || serverCode == 402 || serverCode == 403 || serverCode == 404 || serverCode == 405;
    }
}
