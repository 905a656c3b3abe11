/*
 * Records a trail of error codes as strings in two static lists. One list fills only while
 * RecommendHelper reports recommend mode. The other fills only while PassportTotalLoginMonitor
 * reports a non-empty current login type. Callers append codes through the add methods, read the
 * newest code or an underscore-joined path by passing FROM_RECOMMEND or FROM_GLOBAL, and reset a
 * list with clearErrorCode. The public methods that touch the lists are synchronized on the class,
 * so appends and reads from different threads do not interleave. The class also offers static
 * checks that match recommend-flow error codes.
 */
package com.meituan.passport.exception.babel;

import android.text.TextUtils;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.exception.skyeyemonitor.module.PassportTotalLoginMonitor;
import com.meituan.passport.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ErrorCodeUtil {

    public static final int USER_STATUS_NORMAL = 0;
    public static final int USER_STATUS_PROTECTED = 100;
    public static final int USER_STATUS_LOCKED = 128;
    public static final int FROM_RECOMMEND = 1;
    public static final int FROM_GLOBAL = 2;

    public static int recommend_user_bind_new_phone = 101300;
    public static int recommend_user_bind_new_oauthid = 101312;
    public static int recommend_userid_not_bind_phone = 101301;
    public static int recommend_bind_new_oauthid_not_bind_phone = 101302;
    public static int user_account_has_removed = 101311;
    public static int recommend_user_has_risk_need_verify = 101304;
    public static int recommend_protected_user_has_risk_need_verify_identity = 101310;
    public static int recommend_lock_user_has_risk_need_verify = 101308;
    public static int recommend_parse_ticket_failed = 101309;
    public static int recommend_ticket_has_expired = 101307;
    public static int recommend_H5_product_verify_failed = 101292;

    /**
     * Keeps codes in insertion order and keeps duplicates, so a code repeated twice appears twice
     * in the path.
     */
    private static final ArrayList<String> codeList = new ArrayList<>();
    private static final ArrayList<String> codeListGlobal = new ArrayList<>();

    /**
     * Arrays.asList gives a fixed-size list, so calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> processableErrorList = Arrays.asList(
            101190,
            101157,
            101159,
            101285,
            101320,
            101155,
            101236,
            101299,
            121008
    );

    /**
     * Called only from the synchronized add methods, so it always runs while the class lock is
     * held.
     */
    private static void addCodeListGlobal(String code) {
        if (!TextUtils.isEmpty(PassportTotalLoginMonitor.getCurrentLoginType())) {
            codeListGlobal.add(code);
        }
    }

    /**
     * One call can append to both lists. For example, 101190 added in recommend mode while a login
     * type is set lands in codeList and codeListGlobal alike.
     */
    public static synchronized void addErrorCode(int errorCode) {
        if (RecommendHelper.getInstance().isRecommendMode()) {
            codeList.add(String.valueOf(errorCode));
        }
        addCodeListGlobal(String.valueOf(errorCode));
    }

    public static synchronized void addH5ErrorCode(String errorCode) {
        if (RecommendHelper.getInstance().isRecommendMode()) {
            codeList.add(errorCode);
        }
        addCodeListGlobal(errorCode);
    }

    public static synchronized void addStringErrorCode(String errorCode) {
        if (RecommendHelper.getInstance().isRecommendMode()) {
            codeList.add(errorCode);
        }
        addCodeListGlobal(errorCode);
    }

    /**
     * Any value other than FROM_RECOMMEND clears the global list, including values that
     * getRealCodeList does not recognize.
     */
    public static synchronized void clearErrorCode(int from) {
        if (from == FROM_RECOMMEND) {
            codeList.clear();
        } else {
            codeListGlobal.clear();
        }
    }

    /**
     * With the list ["101190", "101157"] this returns "101157". It returns an empty string when
     * Utils.isEmpty reports the list as empty.
     */
    public static synchronized String getLastCode(int from) {
        ArrayList<String> realCodeList = getRealCodeList(from);
        if (Utils.isEmpty(realCodeList)) return "";
        return realCodeList.get(realCodeList.size() - 1);
    }

    /**
     * Joins the codes in order, so ["101190", "101157", "101320"] becomes "101190_101157_101320".
     */
    public static synchronized String getErrorPath(int from) {
        ArrayList<String> realCodeList = getRealCodeList(from);
        if (Utils.isEmpty(realCodeList)) return "";
        StringBuilder stringBuilder = new StringBuilder();
        for (String code : realCodeList) {
            stringBuilder.append(code).append("_");
        }
        // Strips the underscore left after the last code; the length check keeps deleteCharAt off
        // an empty builder.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Hands back the shared list itself, not a copy, so callers must hold the class lock. It
     * returns null for any value other than the two FROM constants.
     */
    private static ArrayList<String> getRealCodeList(int from) {
        if (from == FROM_RECOMMEND) {
            return codeList;
        } else if (from == FROM_GLOBAL) {
            return codeListGlobal;
        }
        return null;
    }

    public static boolean isRecommendSystemError(int errorCode, String message) {
        // True only for code 101000 with a message containing "recommend.system.error"; a null or
        // empty message returns false before contains is called.
        return (errorCode == 101000) && !TextUtils.isEmpty(message) && message.contains("recommend.system.error");
    }

    public static boolean isRecommendError(int errorCode) {
        // Compares against the current values of the public, non-final static fields, so
        // reassigning one of those fields changes which codes match.
        return (errorCode == recommend_user_bind_new_phone)
                || (errorCode == recommend_user_bind_new_oauthid)
                || (errorCode == recommend_userid_not_bind_phone)
                || (errorCode == recommend_bind_new_oauthid_not_bind_phone)
                || (errorCode == user_account_has_removed)
                || (errorCode == recommend_user_has_risk_need_verify)
                || (errorCode == recommend_protected_user_has_risk_need_verify_identity)
                || (errorCode == recommend_lock_user_has_risk_need_verify)
                || (errorCode == recommend_parse_ticket_failed)
                || (errorCode == recommend_ticket_has_expired)
                || (errorCode == recommend_H5_product_verify_failed);
    }
}
