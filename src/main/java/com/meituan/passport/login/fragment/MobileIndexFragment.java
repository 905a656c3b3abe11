/*
 * Runs the SMS login page in two steps. First, sendCode asks the service to text a code to the
 * typed number. Then verify sends the typed code with the request code from that reply to log in.
 * The code button and the third-party logins are held back until the terms checkbox is ticked.
 * Agreeing in the terms prompt resumes whichever of the two was stopped, via loginImpl. After a
 * code is sent, a CountdownTimer keyed by the number keeps the button disabled and shows the
 * seconds left. The request code is saved across recreation.
 */
package com.meituan.passport.login.fragment;

import com.meituan.passport.utils.ServiceLoaderUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.ILoginImpl;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.OAuthCenter;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.pojo.request.VerifyLoginParams;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.CountdownTimer;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.OauthUtil;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportMobileInputViewV2;
import com.meituan.passport.view.VerificationFrameView;

/**
 * The phone login page: the user types a number, gets an SMS code (after agreeing to the terms)
 * and types the code, which logs the user in. Other ways: the password page and the third-party
 * logins.
 */
public class MobileIndexFragment extends BasePassportFragment implements CountdownTimer.Callback,
        OAuthCenter.onClickCallback {
    protected PassportMobileInputViewV2 mobileInputView;
    protected VerificationFrameView codeInputView;
    protected PassportButton getCodeButton;
    protected TextView codeTips;
    protected TextView errorTips;
    protected AppCompatCheckBox checkBox;
    protected View privacyTips;
    protected TextView termsView;
    /**
     * Created only once a code has been sent; until then it stays null, which onDestroy checks
     * for.
     */
    private CountdownTimer timer;
    private String timerKey;
    /**
     * The request code from the last SMS reply. verify requires it, and it is saved across
     * recreation so a code typed after recreation can still be checked.
     */
    private String requestCode;
    /**
     * The number the code was actually sent to. verify logs in with this, not the current input,
     * so editing the field after sending does not change whose code is checked.
     */
    private Mobile codeMobile;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_mobile_index;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        // Only the request code is restored from saved state; views and the rest are rebuilt in
        // initViews.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getString("requestCode");
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mobileInputView = view.findViewById(R.id.passport_mobile_input);
        codeInputView = view.findViewById(R.id.passport_code_input);
        getCodeButton = view.findViewById(R.id.passport_get_code_btn);
        codeTips = view.findViewById(R.id.passport_code_tips);
        errorTips = view.findViewById(R.id.passport_error_tips);
        checkBox = view.findViewById(R.id.passport_privacy_checkbox);
        privacyTips = view.findViewById(R.id.passport_privacy_tips);
        termsView = view.findViewById(R.id.passport_privacy_terms);

        Arguments.Parser parser = new Arguments.Parser(getArguments());
        mobileInputView.setData(parser.countryCode(), parser.phoneNumber());
        mobileInputView.setLoginType("dynamic", "手机号", "短信登录输入手机号");
        getCodeButton.addEnableControler(mobileInputView);
        // With the box unchecked the terms prompt shows with a null source, and agreeing later
        // sends the code through onAgreePrivacy.
        getCodeButton.setClickAction(v -> {
            if (checkBox != null && !checkBox.isChecked()) {
                clickLoginWithNoPrivacy(termsView, privacyTips, "", "dynamic", null);
                return;
            }
            sendCode();
        });
        setCheckBox(checkBox, parser.isCheckBoxChecked());
        setCheckBoxListener(checkBox, "dynamic");
        loginImpl = new ILoginImpl() {
            @Override
            public void onClickPrivacy(View v) {
                LoginFunnelManager.getInstance().selectCheckboxReport(getActivity(),
                        checkBox != null && checkBox.isChecked() ? "勾选" : "取消", "dynamic");
            }

            @Override
            public void onAgreePrivacy(@NonNull String source) {
                setCheckBox(checkBox, true);
                OAuthItem item = OAuthItem.from(source);
                if (item != null) {
                    OauthUtil.gotoWXOrQQLogin(MobileIndexFragment.this, item.type, item.name);
                } else {
                    sendCode();
                }
            }
        };
        checkBox.setOnClickListener(privacyClickListener);

        // The code field's length comes from Utils, and verify runs as its verify listener.
        codeInputView.setLength(Utils.getSmsVerificationCodeLen());
        codeInputView.setLoginType("dynamic", "验证码", "短信登录输入验证码");
        codeInputView.setVerifyListener(this::verify);

        TextView switchLogin = view.findViewById(R.id.passport_switch_login);
        // With app display type 1 there is no link to the password page.
        if (PassportDisplayUtils.getAppDisplayType() == 1) {
            switchLogin.setVisibility(View.GONE);
        } else {
            switchLogin.setText(R.string.passport_login_by_password);
            switchLogin.setOnClickListener(v -> {
                Bundle args = new Arguments.Builder().phoneNumber(mobileInputView.getPhoneNumber())
                        .countryCode(mobileInputView.getParam().countryCode)
                        .isCheckBoxChecked(checkBox.isChecked()).build();
                Utils.jumpToTargetByNavigation(getActivity(), LoginNavigateType.AccountPassword.navigationId(), args);
            });
        }
        // Passing this as the click callback routes every third-party tap through callback, which
        // enforces the terms checkbox.
        OAuthCenter.INSTANCE.addThirdLogin(this, LoginRecord.LoginType.DYNAMIC.uniqueCode(), this);
    }

    /**
     * The third-party sign-in page's answer goes to the OAuth module, which logs in with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter requestCode here is the activity result code and hides the field of the
        // same name. Result code 1 goes to the OAuth module under the DYNAMIC way; others go to
        // the base class.
        if (requestCode == 1) {
            ServiceLoaderUtils.onActivityResult(this, LoginRecord.LoginType.DYNAMIC.uniqueCode(), requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A third-party login waits for the terms like the code does.
     */
    @Override
    public boolean callback(String uniqueCode) {
        // Returning false stops the third-party login. The terms prompt gets the tapped item's
        // code so that agreeing resumes that same login in onAgreePrivacy.
        if (checkBox != null && !checkBox.isChecked()) {
            clickLoginWithNoPrivacy(termsView, privacyTips, "", "dynamic", uniqueCode);
            return false;
        }
        return true;
    }

    /**
     * Asks the service to send a code to the typed number; the code step opens once it is sent.
     */
    protected void sendCode() {
        // Captured before sending so the reply is tied to the number the code went to, even if the
        // field changes meanwhile.
        final Mobile mobile = mobileInputView.getParam();
        errorTips.setText("");
        SmsParams params = new SmsParams();
        params.mobile = Param.create(mobile);
        // A fresh request with an empty request code, asking for a text message rather than a
        // voice call.
        params.requestCode = Param.create("");
        params.isvoice = Param.create(false);
        INetWorkService<SmsParams, SmsResult> service = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_SEND_SMS_CODE);
        service.setContainer(this);
        service.setParams(params);
        service.setSuccessCallBacks(result -> onCodeSent(mobile, result));
        service.setFailedCallbacks(this::onFailed);
        service.send();
    }

    private void onCodeSent(Mobile mobile, SmsResult result) {
        // If the page is gone or there is no result, nothing changes; the code step stays hidden
        // and the button is not counted down.
        if (!isAdded() || result == null) {
            return;
        }
        codeMobile = mobile;
        requestCode = result.requestCode;
        codeTips.setVisibility(View.VISIBLE);
        codeTips.setText(Utils.getFormatString(getContext(), R.string.passport_sms_will_send_to_mobile,
                "+" + mobile.countryCode + " " + mobile.number));
        codeInputView.setVisibility(View.VISIBLE);
        codeInputView.showKeyBoardFocus();
        // One key per number: for number 123 the key is "LOGIN_123", the same key that complated
        // passes back to the timer.
        timerKey = "LOGIN_" + mobile.number;
        timer = new CountdownTimer(mobile.number, this);
        timer.start(timerKey);
    }

    /**
     * The full code was typed: it is checked with the request code of the SMS, which logs in.
     */
    protected void verify() {
        // Nothing is sent until a code has been requested, and codeMobile has been set, in this
        // page's life.
        if (TextUtils.isEmpty(requestCode) || codeMobile == null) {
            return;
        }
        Utils.hideKeybroad(this);
        VerifyLoginParams params = new VerifyLoginParams();
        params.userTicket = Param.create("");
        params.requestCode = Param.create(requestCode);
        // The typed code is the response code, checked against the SMS's request code.
        params.responseCode = codeInputView.getParam();
        INetWorkService<VerifyLoginParams, User> service = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_DYNAMIC_LOGIN);
        service.setContainer(this);
        service.setParams(params);
        // On success LoginCallback records this number and logs in; on failure onFailed shows the
        // message.
        service.setSuccessCallBacks(new DynamicAccountLoginFragment.LoginCallback(this, codeMobile.countryCode, codeMobile.number));
        service.setFailedCallbacks(this::onFailed);
        service.send();
    }

    /**
     * A failed code request or login: the message is shown under the fields.
     */
    protected boolean onFailed(ApiException exception, boolean forHere) {
        // The message is shown only while the page still has its views; the method then returns
        // false in every case.
        if (exception != null && errorTips != null) {
            errorTips.setText(exception.getMessage());
        }
        return false;
    }

    @Override
    public void tick(int second) {
        // Timer callbacks can arrive after the fragment is detached, so the button is touched only
        // while it is added; during the count the button shows the seconds left, for example "59".
        if (isAdded()) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(String.valueOf(second));
        }
    }

    @Override
    public void complated() {
        if (isAdded()) {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(R.string.passport_get_code);
            // Once the count ends the button is usable again and the timer is told the run for
            // this number's key is complete.
            timer.complate(timerKey);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with initVaribles so the request code survives recreation.
        outState.putString("requestCode", requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginFunnelManager.getInstance().pageView(getActivity(), LoginFunnelManager.PAGE_INFO_SMS, -999);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was sent; stopping it ends the ticks for this page.
        if (timer != null) {
            timer.stop();
        }
    }
}
