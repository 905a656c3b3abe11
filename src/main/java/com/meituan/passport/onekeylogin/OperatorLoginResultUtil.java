/*
 * Turns a failed one-tap operator login into feedback for the user and routes them to another
 * login screen. loginFailed drops null inputs and recommend-type errors, logs the failure, and
 * records a view event tagged with the current operator. Then, depending on the error code, it
 * shows a retry dialog, shows nothing, or shows a dialog that offers another login method. The
 * retry button calls back into the presenter through triggerLoginInternal. The other-login buttons
 * go through gotoOtherLogin, which reads the last login number and country code from LoginRecord
 * and passes them to navigateToOtherLogin to pick the target screen.
 */
package com.meituan.passport.onekeylogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.dialogs.CommonDialog;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.login.ElderLoginNavigateType;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.fragment.presenter.MobileOperatorLoginConstract;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import mtscan.android.meituan.com.onekeylogin.OnekeyLoginStrings;

public class OperatorLoginResultUtil {

    /**
     * Page ids sent with the statistics events: STATISTICS_CID goes with the generic failure view
     * event, and STATISTICS_CID_NEW goes with the per-code view and click events.
     */
    public static final String STATISTICS_CID = "c_gdkxlx2v";
    public static final String STATISTICS_CID_NEW = "c_lfb1eao8";


    /**
     * Prefills the next login screen with the last recorded phone number and country code, both
     * read from the LoginRecord instance for this activity.
     */
    public static void gotoOtherLogin(FragmentActivity activity) {
        String phoneNumber = LoginRecord.getInstance(activity).getLastLoginNumber();
        String loginCountrycode = LoginRecord.getInstance(activity).getLoginCountrycode();
        Bundle navigationExtras = new Arguments.Builder().phoneNumber(phoneNumber).countryCode(loginCountrycode).build();
        navigateToOtherLogin(activity, navigationExtras);
    }

    public static void loginFailed(String message, int code, final Fragment fragment, final MobileOperatorLoginConstract.Presenter presenter) {
        // Returns silently for null arguments and for codes that ErrorCodeUtil treats as recommend
        // errors, so those cases get no log, no statistics and no dialog.
        if (fragment == null || presenter == null || ErrorCodeUtil.isRecommendError(code) || ErrorCodeUtil.isRecommendSystemError(code, message)) {
            return;
        }
        LoganManager.w("OperatorLoginResultUtil.loginFailed", "message = " + message, "code = " + code);
        // Operator name taken from the currently registered hook; it is attached to every per-code
        // statistics event as operator_type.
        String str = PassportPlugins.getInstance().getCurrentOperatorHook().getOperator();
        String defaultString = fragment.getString(OnekeyLoginStrings.passport_operator_login_dialog_text);
        // An empty message falls back to the default dialog text, so the checks and dialogs below
        // see that text instead of an empty string.
        if (TextUtils.isEmpty(message)) {
            message = defaultString;
        }
        com.meituan.passport.utils.StatisticsUtils.viewEvent(fragment, "b_w6b4hfry", STATISTICS_CID);
        final Map<String, Object> valLab = new HashMap<>();
        valLab.put("operator_type", str);
        switch (code) {
            // This code offers a retry: the continue button re-runs the presenter's login, and the
            // cancel button opens another login screen and records a click.
            case 101222:
                com.meituan.passport.utils.StatisticsUtils.viewEvent(fragment, "b_group_flmcqxgq_mv", STATISTICS_CID_NEW, valLab);
                // A message containing operator_login_identify suppresses the dialog; the view
                // events above have already been recorded by this point.
                if (!TextUtils.isEmpty(message) && message.contains("operator_login_identify")) {
                    return;
                }
                CommonDialog.Builder builder = new CommonDialog.Builder();
                builder.setMessage(message);
                builder.setContinueButtonText("重试");
                builder.setCancelButtonText("其他方式登录");
                builder.setContinueButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        triggerLoginInternal(presenter);
                    }
                });
                builder.setCancelButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoOtherLogin(fragment.getActivity());
                        com.meituan.passport.utils.StatisticsUtils.clickEvent(fragment, "b_group_flmcqxgq_mc", STATISTICS_CID_NEW, valLab);
                    }
                });
                // The dialog is added to the fragment's child fragment manager under the tag fail,
                // so it belongs to that fragment rather than to the activity.
                builder.build().show(fragment.getChildFragmentManager(), "fail");
                break;
            // These two codes record only the generic view event above and no per-code event.
            case 101190:
            case 101157:
                // 这两种错误码不弹窗
                break;
            default:
                // Every other code records a per-code view event; 101223 has its own event id, and
                // all other codes share one.
                if (code == 101223) {
                    com.meituan.passport.utils.StatisticsUtils.viewEvent(fragment, "b_group_vs2vv1bs_mv", STATISTICS_CID_NEW, valLab);
                } else {
                    com.meituan.passport.utils.StatisticsUtils.viewEvent(fragment, "b_group_tim1nc6z_mv", STATISTICS_CID_NEW, valLab);
                }
                if (!TextUtils.isEmpty(message) && message.contains("operator_login_identify")) {
                    return;
                }
                // Only codes 101144, 101116 and 101223 show the incoming message. Any other code,
                // for example 500 with message "X", shows the default text instead.
                String dialogMsg = (code == 101144 || code == 101116 || code == 101223) ? message : defaultString;
                CommonDialog.Builder builder2 = new CommonDialog.Builder();
                builder2.setMessage(dialogMsg);
                // Here the continue button means going to another login; no cancel listener is set
                // on this dialog.
                builder2.setContinueButtonText("其他方式登录");
                builder2.setCancelButtonText("取消");
                builder2.setContinueButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoOtherLogin(fragment.getActivity());
                        // code is the method parameter captured by the listener, so the click
                        // event id matches the view event id chosen above.
                        if (code == 101223) {
                            com.meituan.passport.utils.StatisticsUtils.clickEvent(fragment, "b_group_vs2vv1bs_mc", STATISTICS_CID_NEW, valLab);
                        } else {
                            com.meituan.passport.utils.StatisticsUtils.clickEvent(fragment, "b_group_tim1nc6z_mc", STATISTICS_CID_NEW, valLab);
                        }
                    }
                });
                builder2.build().show(fragment.getChildFragmentManager(), "fail");
                break;
        }
    }

    /**
     * Clears recommend mode before navigating. Display type 1 always goes to the
     * ElderLoginNavigateType dynamic account screen. Otherwise an ACCOUNT last login type opens
     * the account/password screen, and any other last login type opens the dynamic account screen.
     */
    public static void navigateToOtherLogin(FragmentActivity activity, Bundle navigationExtras) {
        RecommendHelper.getInstance().setRecommendMode(false);
        if (PassportDisplayUtils.getAppDisplayType() == 1) {
            Utils.jumpToTargetByNavigation(activity, ElderLoginNavigateType.DynamicAccount.navigationId(), navigationExtras);
        } else {
            if (LoginRecord.getInstance(activity).lastLoginType() == LoginRecord.LoginType.ACCOUNT) {
                Utils.jumpToTargetByNavigation(activity, LoginNavigateType.AccountPassword.navigationId(), navigationExtras);
            } else {
                Utils.jumpToTargetByNavigation(activity, LoginNavigateType.DynamicAccount.navigationId(), navigationExtras);
            }
        }
    }

    /**
     * Asks the presenter to start the login again; loginFailed has already checked that presenter
     * is non-null before building the retry dialog.
     */
    public static void triggerLoginInternal(MobileOperatorLoginConstract.Presenter presenter) {
        presenter.triggerLogin();
    }
}
