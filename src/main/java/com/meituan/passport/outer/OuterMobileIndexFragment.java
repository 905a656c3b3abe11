package com.meituan.passport.outer;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.fragment.MobileIndexFragment;
import com.meituan.passport.onekeylogin.OperatorLoginResultUtil;
import com.meituan.passport.utils.Utils;

/**
 * The phone login page shown over another page (the outer login). A failure opens a dialog with
 * three ways on: try again, log in another way, or close the outer login.
 */
public class OuterMobileIndexFragment extends MobileIndexFragment {

    /**
     * The failure dialog; answers true when the failure was handled here.
     */
    public boolean failCallback(ApiException exception, boolean forHere) {
        FragmentActivity activity = getActivity();
        if (exception == null || activity == null || !isAdded()) {
            return true;
        }
        ConfirmDialog.Builder.getInstance()
                .setMessage(exception.getMessage())
                .setAgreeButtonText(Utils.getString(activity, R.string.passport_get_code))
                .setAgreeButtonClickListener(v -> onFirstViewClick(this, v))
                .setRejectButtonText(Utils.getString(activity, R.string.passport_recommend_login_other_login_methods))
                .setRejectButtonClickListener(v -> onSecondViewClick(this, v))
                .setClickButtonText(Utils.getString(activity, R.string.passport_cancel))
                .setClickButtonClickListener(v -> onThirdViewClick(this, v))
                .build()
                .show(getChildFragmentManager(), "outerFailDialog");
        return false;
    }

    @Override
    protected boolean onFailed(ApiException exception, boolean forHere) {
        return failCallback(exception, forHere);
    }

    /** Try again: the code is requested once more. */
    public static void onFirstViewClick(OuterMobileIndexFragment fragment, View view) {
        if (fragment.isAdded()) {
            fragment.sendCode();
        }
    }

    /** Another way: the other login pages. */
    public static void onSecondViewClick(OuterMobileIndexFragment fragment, View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            OperatorLoginResultUtil.gotoOtherLogin(activity);
        }
    }

    /** Close: the outer login ends and its page closes. */
    public static void onThirdViewClick(OuterMobileIndexFragment fragment, View view) {
        OuterFragmentStrategy.getInstance().closeOuter();
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
