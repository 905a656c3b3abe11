/*
 * Maps carrier codes and pre-login state codes to the short text labels used in logs and tracking,
 * masks phone numbers for display, checks for a SIM card, and starts the login page from the
 * carrier login dialog. It also holds one process-wide value, cidType, through a static setter and
 * getter. hideOperatorLoginDialogIfNeeded depends on PassportDisplayUtils.getAppDisplayType
 * returning 3 and on the current screen being LoginActivity. Every method is static, so no
 * instance is ever created.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.IdentityVerificationFragment;
import com.meituan.passport.LoginActivity;

import java.util.Map;

public class OperatorLoginDialogUtils {
    public static final String TYPE = "type";
    public static final String OPERATOR_TYPE = "operatorType";
    public static final String PHONE_NO = "phone_no";
    public static final String CATE_PAGE = "cate_page";

    /**
     * Shared by every caller in the process and starts as "0"; setCidType overwrites it and the
     * last write wins.
     */
    private static String cidType = "0";

    /**
     * Only "0", "1" and "2" map to a carrier's short name; null, empty or any other code all give
     * "-999".
     */
    public static String getOperatorName(String operatorType) {
        if(TextUtils.isEmpty(operatorType)){
            return "-999";
        }
        switch (operatorType) {
            case "0"://中国电信
                return "电信";
            case "1"://中国移动
                return "移动";
            case "2"://中国联通
                return "联通";
            default:
                return "-999";//未知
        }
    }

    public static boolean hasSimCard(Context context) {
        MtTelephonyManager mTelephonyManager = null;
        try {
            // If creating the telephony wrapper throws, the exception is logged and the manager
            // stays null, so the method reports no SIM rather than failing.
            mTelephonyManager = Privacy.createTelephonyManager(context, "com.meituan.passport:library");
        } catch (Exception e) {
            LoganManager.w("hasSimCard", e.getMessage(), "");
        }
        if (mTelephonyManager == null) {
            return false;
        }
        // Any SIM state other than ABSENT counts as having a card, including unknown, locked and
        // not-ready states.
        boolean result = mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
        LoganManager.w("hasSimCard", "result = " + result, "");
        return result;
    }

    /**
     * Puts a space wherever a '*' run starts or ends, so "138****5678" becomes "138 **** 5678".
     * Index 3 is '*' after '8', and index 7 is '5' after '*'. Expects a non-null phone, and ""
     * gives "".
     */
    public static String setMaskPhoneNum(String phone) {
        StringBuilder sb = new StringBuilder();
        int length = phone.length();
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                // The first and the last character are always appended as they are. A boundary at
                // either end gets no space, so "****1" stays "****1".
                if (i < length - 1) {
                    if (('*' == phone.charAt(i) && '*' != phone.charAt(i - 1))
                            || ('*' != phone.charAt(i) && '*' == phone.charAt(i - 1))) {
                        sb.append(' ').append(phone.charAt(i));
                    } else {
                        sb.append(phone.charAt(i));
                    }
                    continue;
                }
            }
            sb.append(phone.charAt(i));
        }
        return sb.toString();
    }

    public static String getCidType() {
        return cidType;
    }

    /**
     * Turns the integer state from ServiceLoaderUtils into a tracking label.
     * PRELOGIN_SUCCESS_STATE (64), the -999 unknown state and any unlisted value all fall through
     * to the default label.
     */
    public static String getPreloginState() {
        int preloginState = ServiceLoaderUtils.getPreloginState();
        switch (preloginState) {
            case PassportConstants.PASSPORT_MOBILE_DATA_CONNECTION_NOT_OPEN_OR_NOT_CONNECTED:
                return "cellularRestricted";
            case PassportConstants.OPERATOR_NOT_INIT_STATE:
                return "sdkNotInit";
            case PassportConstants.OPERATOR_START_INIT_STATE:
                return "sdkIsInitializing";
            case PassportConstants.OPERATOR_FINISH_INIT_PRELOGIN_NOT_START_STATE:
                return "beforeGetPhone";
            case PassportConstants.PRELOGIN_START_STATE:
                return "gettingPhone";
            case PassportConstants.PRELOGIN_FAILED_STATE:
                return "getPhoneFailed";
            default:
                return "noPhoneNum_unknown_state";
        }
    }

    public static void hideOperatorLoginDialogIfNeeded(FragmentActivity activity) {
        // 在登录页
        if (PassportDisplayUtils.getAppDisplayType() == 3
                && activity instanceof LoginActivity) {
            // The dialog is left in place while the identity verification fragment is showing.
            boolean isIdentityVerificationFragmentVisiable = IdentityVerificationFragment.currentVisiable(activity);
            if (!isIdentityVerificationFragmentVisiable) {
                // runOnUiThread runs the hide at once on the UI thread, or queues it there when
                // called from another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServiceLoaderUtils.hideOperatorLoginDialog((LoginActivity) activity);
                    }
                });
            }
        }
    }

    public static void setCidType(String cidType) {
        OperatorLoginDialogUtils.cidType = cidType;
    }

    //----------------------------------------start activity-----------------------------
    public static void startActivityForOperatorLoginDialog(Context context, Map<String, String> extra) {
        // Starts the login flow tagged with the dialog's own source, passing the extra map
        // through. The next method tags the switch to another login method with the "to_other"
        // source and no extras.
        Utils.startActivityWithSource(context, PassportConstants.LOGIN_SOURCE_OPERATOR_DIALOG, extra);
    }

    public static void startActivityFromOperatorLoginDialog(Context context) {
        Utils.startActivityWithSource(context, PassportConstants.LOGIN_SOURCE_OPERATOR_DIALOG_TO_OTHER, null);
    }
    //----------------------------------------end----------------------------------------
}
