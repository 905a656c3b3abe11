/*
 * A variant of the carrier one-tap login screen that reuses the parent's view setup and login flow
 * but swaps in its own layout, agreement texts, privacy prompt and other-login button. The
 * checkbox state lives in a field with a set order: it is seeded from the fragment arguments,
 * overridden by saved state, refreshed on pause and written back on save. The same field is handed
 * to the other login screen through ensureArguments. The parent's initViews must run first,
 * because it assigns checkBox, serviceText and passportTipTermAgree, which this class then
 * rewrites.
 */
package com.meituan.passport.onekeylogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.aop.ActivityResultAOP;
import com.meituan.passport.IElderLoginImpl;
import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.OAuthCenter;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.TextButton;

import mtscan.android.meituan.com.onekeylogin.OnekeyLoginIds;
import mtscan.android.meituan.com.onekeylogin.LayoutIds;
import mtscan.android.meituan.com.onekeylogin.OnekeyLoginStrings;

public class ElderMobileOperatorFragment extends MobileOperatorFragment {
    private int privacyResourceId;

    /**
     * Packs the box's current state into a bundle so the screen opened by the other-login button
     * can start with the same choice; it reads checkBox, so it is valid only after initViews.
     */
    private Bundle ensureArguments() {
        return new Arguments.Builder()
                .isCheckBoxChecked(checkBox.isChecked())
                .build();
    }

    @Override
    protected void addView(View view) {
        // Replaces the parent's third-party login registration with one button that opens another
        // login screen.
        TextButton otherLoginService = (TextButton) view.findViewById(OnekeyLoginIds.passport_index_other_login_service);
        otherLoginService.setClickAction(v -> {
            // The arguments are built at click time, so they carry the box state as of the tap.
            showOtherLoginFragment(otherLoginService, ensureArguments(), LoginRecord.LoginType.CHINA_MOBILE, "password_free");
            MetricsUtil.reportSwitchLoginTypeBtnV2(Utils.getLoginStatus(operatorType), "使用其他方式登录");

        });
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (!OAuthCenter.INSTANCE.isNeedShowThirdLogin(LoginRecord.LoginType.CHINA_MOBILE)) {
            otherLoginService.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void checkboxUnchecked() {
        // The page label is computed once and reused in the listener, so both funnel reports for
        // this attempt carry the same value.
        String curPage = Utils.getLoginStatus(operatorType);
        LoginFunnelManager.getInstance().loginButtonReport(getActivity(), false, curPage);
        // The listener handed to the prompt ticks the box, reports a confirmed click and starts
        // login through the presenter.
        clickElderLoginWithNoPrivacy(operatorType, operatorLoginUtil.getLoginType(operatorType), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBox(checkBox, true);
                LoginFunnelManager.getInstance().loginButtonReport(getActivity(), true, curPage);
                OperatorLoginResultUtil.triggerLoginInternal(mobileOperatorLoginPresenter);
            }
        });
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        super.initVaribles(savedInstanceState);
        if(getArguments() != null) {
            isCheckBoxChecked = new Arguments.Parser(getArguments()).isCheckBoxChecked();
        }
        // Saved state is read after the arguments, so on recreation the saved value wins over the
        // one the fragment was created with.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_key_checkbox_is_checked")) {
            isCheckBoxChecked = savedInstanceState.getBoolean("extra_key_checkbox_is_checked");
        }
        LoganManager.w("ElderMobileOperatorFragment.initVaribles", savedInstanceState == null ? "savedInstanceState is null" : "savedInstanceState isn't null", "operatorType is : " + operatorType);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        String operatorTypeStr;
        // The numeric type is used only for logging; a non-numeric, empty or null operatorType
        // throws, is caught and logs 0, e.g. "1" logs 1 and "" logs 0.
        int type = 0;
        try {
            operatorTypeStr = operatorType;
            type = Integer.parseInt(operatorTypeStr);
            LoganManager.w("ElderMobileOperatorFragment.initViews", "type is : ", String.valueOf(type));
        } catch (Exception e) {
            LoganManager.w("ElderMobileOperatorFragment.initViews", "exception", "");
        }
        LoganManager.w("ElderMobileOperatorFragment.initViews", "operatorType is : ", String.valueOf(type));
        setCheckBox(checkBox, isCheckBoxChecked);
        // Overwrites the parent's texts; per the resource names, "0", "1" and "2" pick the
        // telecom, mobile and unicom variants.
        if (TextUtils.equals(operatorType, "0")) {
            serviceText.setText(OnekeyLoginStrings.passport_china_telecom_login_tip);
            privacyResourceId = OnekeyLoginStrings.passport_elder_telecom_term_agreed;
        } else if (TextUtils.equals(operatorType, "1")) {
            serviceText.setText(OnekeyLoginStrings.passport_china_mobile_login_tip);
            privacyResourceId = OnekeyLoginStrings.passport_elder_mobile_term_agreed;
        } else if (TextUtils.equals(operatorType, "2")) {
            serviceText.setText(OnekeyLoginStrings.passport_unicom_login_tip);
            privacyResourceId = OnekeyLoginStrings.passport_elder_unicom_term_agreed;
        }
        passportTipTermAgree.setText(privacyResourceId);

        addView(view);

        // Because the agreement text was replaced, link handling and the privacy and checkbox
        // listeners are set up again on the new text.
        PassportLinkMovementMethod movementMethod = new PassportLinkMovementMethod();
        passportTipTermAgree.setMovementMethod(movementMethod);
        SpannableHelper.removeUrlLinkUnderLine(passportTipTermAgree);
        String loginType = operatorLoginUtil.getLoginType(operatorType);
        setClickPrivacyListener(movementMethod, loginType);
        setCheckBoxListener(checkBox, loginType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultAOP.beforeOnActivityResultFragmentV4();
        ActivityResultAOP.beforeOnActivityResultFragmentX();
        // Request code 1 goes to the service loader under the DYNAMIC login type's code, unlike
        // the parent, which uses CHINA_MOBILE.
        if (requestCode == 1) {
            ServiceLoaderUtils.onActivityResult(this, LoginRecord.LoginType.DYNAMIC.uniqueCode(), requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        ActivityResultAOP.afterOnActivityResultFragmentV4();
        ActivityResultAOP.afterOnActivityResultFragmentX();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures the box state so onSaveInstanceState writes it as of the last pause.
        isCheckBoxChecked = checkBox.isChecked();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAccessibilityEnable) {
            if (passportTipTermAgree != null && passportTipTermAgree.getText() != null) {
                passportTipTermAgree.setText(Utils.getClickableSpan(getContext(), passportTipTermAgree.getText().toString(), operatorType));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.passport_fragment_elder_operator;
    }

    @Override
    protected void initLoginImpl() {
        // Unlike the parent, clicks on the privacy area only report the box state and never toggle
        // it.
        loginImpl = new IElderLoginImpl() {

            @Override
            public void onClickPrivacy(View v) {
                boolean isChecked = checkBox != null && checkBox.isChecked();
                LoginFunnelManager.getInstance().selectCheckboxReport(getActivity(), isChecked ? "勾选" : "取消", operatorLoginUtil.getLoginType(operatorType));
            }

            @Override
            public void setCheckboxStatus(boolean status) {
                setCheckBox(checkBox, status);
            }
        };
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that initVaribles reads back.
        outState.putBoolean("extra_key_checkbox_is_checked", isCheckBoxChecked);
    }

}
