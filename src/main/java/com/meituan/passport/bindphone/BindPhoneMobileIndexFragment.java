/*
 * Phone-number entry page of the SMS binding flow, built on the ticket, login type, current page,
 * country code and phone number held by BaseBindPhoneFragment. The get-code button bundles the
 * ticket, login type, current page and the number and country code typed at click time, then
 * navigates to the verify page; the button's enabled state is tied to the input view. Country
 * selection opens a web page and receives the choice through a local broadcast. The receiver is
 * registered on the first pick and unregistered in onDestroy. On each resume, the fragment marks
 * the host activity's bind source as dynamic.
 */
package com.meituan.passport.bindphone;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.pojo.CountryData;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportMobileInputViewV2;

import java.util.HashMap;

/**
 * 绑定手机输入手机号fragment
 */
public class BindPhoneMobileIndexFragment extends BaseBindPhoneFragment{

    /**
     * Stays null until the user first taps country selection with a context available.
     */
    private BasePassportFragment.CountryInfoBroadcastReceiver countryInfoBroadcastReceiver;
    private PassportMobileInputViewV2 passportMobileInputViewV2;
    /**
     * Makes the first-input report fire once per fragment instance.
     */
    private boolean isPhoneInputFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_bindphone_dynamic;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        super.initVaribles(savedInstanceState);

    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);
        PassportButton passportButton = (PassportButton) contentView.findViewById(R.id.bind_phone_get_dynamic_btn);
        //获取验证码
        passportButton.setClickAction(new ClickAction() {
            @Override
            public void onClick(View v) {
                // The number and country code are read when the button is clicked, so the verify
                // page gets whatever is currently typed.
                final Bundle args = new Arguments.Builder().ticket(ticket)
                        .phoneNumber(passportMobileInputViewV2.getParam().number)
                        .countryCode(passportMobileInputViewV2.getParam().countryCode).build();
                args.putString(BindPhoneActivity.BIND_PHONE_LOGIN_TYPE, loginType);
                args.putString(BindPhoneActivity.BIND_PHONE_CURRENT_PAGE, currentPage);
                Utils.jumpToTargetByNavigation(getActivity(), NavagateNode.BindDynamicVerify.navigationId(), args);
                LoginFunnelManager.getInstance().bindPhoneDynamicMCReport(getContext(),
                        BaseBindPhoneFragment.getOauthType(loginType));
                MetricsUtil.reportOauthBindPhoneBtn(loginType,"短信绑定输入手机号","获取验证码");
            }
        });

        passportMobileInputViewV2 = (PassportMobileInputViewV2) contentView.findViewById(R.id.bind_phone_input);
        //为大字号修改view的字体大小
        disPlayType = PassportDisplayUtils.getAppDisplayType();
        // Display type 1 enlarges the hint, country code and input text to 22; other values keep
        // the view's own sizes.
        if (disPlayType == 1) {
            passportMobileInputViewV2.setHintTextSize(22);
            passportMobileInputViewV2.setLeftTextSize(22.0F);
            passportMobileInputViewV2.setEditTextSize(22);
        }

        passportMobileInputViewV2.setLoginType(loginType, "手机号", "短信绑定输入手机号");

        //手机号输入框变化监听
        passportMobileInputViewV2.setMobileInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入手机号，并且是第一次输入，需要进行埋点统计

                if (isPhoneInputFirst && !TextUtils.isEmpty(s)) {
                    isPhoneInputFirst = false;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("login_type", BaseBindPhoneFragment.getOauthType(loginType));
                    LoginFunnelManager.getInstance().InputPhoneMCReport(getActivity(), params);
                }

            }
        });

        passportMobileInputViewV2.setContryCodeClickListener(v -> {
            LoginFunnelManager.getInstance().countryCodeMCReport(BindPhoneMobileIndexFragment.this
                    ,"c_edycunb");


        });

        passportMobileInputViewV2.setCountryCodeChooseListener(new PassportMobileInputViewV2.ICountryCodeChooseListener() {
            @Override
            public void onChooseCountry(View v) {
                // Registering only while the receiver is null avoids a second registration on
                // repeated taps.
                if (countryInfoBroadcastReceiver == null && getContext() != null) {
                    IntentFilter filter = new IntentFilter("country_info");
                    countryInfoBroadcastReceiver = new BasePassportFragment.CountryInfoBroadcastReceiver(BindPhoneMobileIndexFragment.this);
                    LocalBroadcastManager.getInstance(getContext()).registerReceiver(countryInfoBroadcastReceiver, filter);
                }
                HashMap<String, String> param = new HashMap<>();
                // The "from" value is matched in onCountryInfoGet, so a country picked for another
                // page is ignored here.
                param.put("from", BindPhoneMobileIndexFragment.this.getClass().getName());
                param.put("noTitleBar", "true");
                Utils.jumpToWebView(getContext(), getString(R.string.passport_choose_country_code_url), param);
                MetricsUtil.reportChooseCountryCode(loginType,0);
            }
        });


        passportMobileInputViewV2.showKeyboard();
        // The view is pre-filled with the country code and phone number inherited from the base
        // fragment.
        passportMobileInputViewV2.setData(countryCode, phoneNumber);
        // The button's enabled state follows the input view.
        passportButton.addEnableControler(passportMobileInputViewV2);

    }

    @Override
    protected void onCountryInfoGet(CountryData countryData) {
        super.onCountryInfoGet(countryData);
        if (countryData == null) {
            return;
        }
        if (TextUtils.equals(countryData.getFrom(), getClass().getName())) {
            String countryCode = countryData.getCode();
            String countryName = countryData.getName();
            // Only the country code is replaced; the number already typed is kept.
            passportMobileInputViewV2.setData(countryCode, passportMobileInputViewV2.getPhoneNumber());
            MetricsUtil.reportChooseCountryCode(loginType,1);

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        // The receiver is unregistered and cleared only if it was ever registered and the context
        // is still available.
        if (countryInfoBroadcastReceiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(countryInfoBroadcastReceiver);
            countryInfoBroadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();

        // The static source is set only when the host is BindPhoneActivity, and it is set on every
        // resume, so returning to this page restores the dynamic source.
        if (activity instanceof BindPhoneActivity) {
            BindPhoneActivity bindPhoneActivity = (BindPhoneActivity) activity;
            BindPhoneActivity.setBindPhoneSource(BindPhoneActivity.BIND_PHONE_SOURCE_DYNAMIC);
        }
        LoginFunnelManager.getInstance().bindPhoneFragmentPVReport(
                BaseBindPhoneFragment.getOauthType(loginType),"c_group_dgqohdu0");

    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the page stops, for example when the country web page
        // covers it.
        Utils.hideKeybroad(this);

    }

    
}
