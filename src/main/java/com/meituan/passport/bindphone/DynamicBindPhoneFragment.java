/*
 * Fragment of the bind-phone flow that sends an SMS code to the chosen number, runs a resend
 * countdown, and submits the bind request once the code is entered. A send result stores the
 * action and request code in bindParams for the bind call. It also copies them into static fields
 * tagged with the timer key. A fragment recreated for the same number while its countdown is still
 * running therefore reuses that code instead of sending a new SMS. The CountdownTimer reports back
 * through tick and complated to enable or disable the resend button.
 */
package com.meituan.passport.bindphone;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.newarch.react.uimanager.drawable.d_2;
import com.huawei.secure.android.common.encrypt.aes.a_2;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.R;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.utils.CountdownTimer;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportEditText;
import com.meituan.passport.view.TextButton;
import com.meituan.passport.view.VerificationFrameView;

/**
 * Implements CountdownTimer.Callback so the timer started under timerKey can drive the resend
 * button.
 */
public class DynamicBindPhoneFragment extends BaseBindPhoneFragment implements CountdownTimer.Callback {
    private TextButton buttonRetrieveCode;
    private TextView phoneNumberTextview;
    /**
     * The three static fields outlive any single fragment instance; they hold the last successful
     * send and the key of the number it was sent to.
     */
    private static int actionSaved;
    private static String requestCodeSaved = "";
    private static String timerKeySaved = "";

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_dynamic_code_input_bindphone;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        super.initVaribles(savedInstanceState);
        // sendCodeService must exist before initViews, because both the resend click and the
        // fresh-start branch there call send on it.
        getSendCodeService();
    }

    @Override
    protected void initViews(View inflate, Bundle savedInstanceState) {
        buttonRetrieveCode = inflate.findViewById(R.id.send_code_and_time_btn);
        buttonRetrieveCode.setClickAction(new ClickAction() {
            @Override
            public void onClick(View view) {
                // Reports the click, clears any old error and shows the sending label before a new
                // code is requested.
                LoginFunnelManager.getInstance().bindPhoneDynamicVerifyReport(getContext(), getOauthType(loginType));
                errorTips.setText("");
                buttonRetrieveCode.setText(R.string.passport_bindmobile_message_send);
                sendCodeService.send();
            }
        });

        verificationFrameView = inflate.findViewById(R.id.input_dynamic_code);
        verificationFrameView.setLoginType(loginType, "验证码", "短信绑定输入验证码");
        verificationFrameView.setVerifyListener(verifyListener);

        verificationFrameView.addTextChangeListener(new PassportEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                final FragmentActivity activity = getActivity();
                if (activity instanceof BindPhoneActivity) {
                    if (!TextUtils.isEmpty(s)) {
                        ((BindPhoneActivity) activity).setShowQuitAlertDialogDynamic(false);
                    }
                }
            }
        });

        // The code box accepts six characters.
        verificationFrameView.setLength(6);
        errorTips = inflate.findViewById(R.id.passport_error_tips);
        phoneNumberTextview = inflate.findViewById(R.id.phone_number);
        // The key ties the countdown to the phone number, e.g. "BIND_PHONE_" followed by the
        // number, so each number has its own timer.
        timerKey = "BIND_PHONE_" + phoneNumber;
        timer = new CountdownTimer(phoneNumber, this);
        // The saved code is reused only if the timer for this key is neither completed nor
        // outdated, a saved code exists, and it was saved under the same key. Returning to the
        // same number mid-countdown restarts the display without a new SMS; a different number
        // fails the key check and sends one.
        if (!timer.complated(timerKey) && !timer.isTimerOutdated(timerKey) && !TextUtils.isEmpty(requestCodeSaved) && TextUtils.equals(timerKeySaved, timerKey) /* 需要判断timerKey，相同手机号才能继承requestCode */) {
            bindParams.action = actionSaved;
            bindParams.requestCode = Param.create(requestCodeSaved);
            startTimer();
            phoneNumberTextview.setText(Utils.getFormatString(getContext(), R.string.passport_sms_will_send_to_mobile, getMobile()));
            verificationFrameView.showKeyboard();
        } else {
            // Marks the old countdown outdated and clears the saved action and code so they cannot
            // be reused, then requests a fresh code; timerKeySaved is replaced on the next
            // successful send.
            timer.setTimerOutdated(timerKey);
            actionSaved = 0;
            requestCodeSaved = "";
            errorTips.setText("");
            sendCodeService.send();
        }

        if (!TextUtils.isEmpty(getMobile())) {
            checkKeyMsgShown(phoneNumberTextview, loginType, "短信绑定输入验证码");
        }
    }

    /**
     * Clearing only the action and code is enough to stop reuse, since initViews requires a
     * non-empty saved code.
     */
    public static void resetRequestCode() {
        actionSaved = 0;
        requestCodeSaved = "";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep calling back into a destroyed fragment.
        timer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginFunnelManager.getInstance().bindPhoneFragmentPVReport(getOauthType(loginType), "c_group_y20tkrhr");
    }

    /**
     * Replaces the action and request code used by the bind call with values from the server; with
     * a null argument or null bindParams nothing changes, and the static copies are left as they
     * were.
     */
    public void refreshRequestCode(SmsRequestCode responseSmsRequestCode) {
        if (bindParams != null && responseSmsRequestCode != null) {
            bindParams.action = responseSmsRequestCode.action;
            bindParams.requestCode = Param.create(responseSmsRequestCode.value);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.hideKeybroad(this);
        UserCenter instance = UserCenter.getInstance(NamedThreadFactory.getApplicationContext());
        // Only when the user is logged in by the time the fragment stops is the countdown
        // completed and marked outdated, which makes the next visit send a fresh code.
        if (instance.isLogin()) {
            timer.complate(timerKey);
            timer.setTimerOutdated(timerKey);
        }
    }


    private void startTimer() {
        timer.start(timerKey);
    }

    @Override
    public void tick(int second) {
        // The timer can still fire after the fragment is detached, when its views and resources
        // are no longer usable.
        if (!isAdded()) {
            return;
        }
        // Values above 59 restore the send label and make the button clickable; otherwise the
        // button is disabled and shows the remaining seconds, e.g. 42 fills the retry format
        // string with 42.
        if (second > 59) {
            buttonRetrieveCode.setText(R.string.passport_bindmobile_message_send);
            buttonRetrieveCode.setClickable(true);
            buttonRetrieveCode.setTextColor(a_2.k("#ff0A77F5", Color.BLACK));
        } else {
            String retry = String.format(Utils.getString(R.string.passport_bindmobile_retry_delay_certain_seconds), second);
            buttonRetrieveCode.setText(retry);
            buttonRetrieveCode.setClickable(false);
            buttonRetrieveCode.setTextColor(a_2.k("#ff999999", Color.BLACK));
        }
    }

    /**
     * Besides re-enabling the button, completing the timer for this key makes the reuse check in
     * initViews fail on a later visit.
     */
    @Override
    public void complated() {
        if (!isAdded()) {
            return;
        }
        buttonRetrieveCode.setText(R.string.passport_bindmobile_message_send);
        buttonRetrieveCode.setTextColor(a_2.k("#ff0A77F5", Color.BLACK));
        buttonRetrieveCode.setClickable(true);
        timer.complate(timerKey);
    }


    /**
     * Hides the keyboard and sends the bind request built from the code currently in the
     * verification view.
     */
    private VerificationFrameView.IVerifyListener verifyListener = new VerificationFrameView.IVerifyListener() {
        @Override
        public void autoVerifyLogin() {
            Utils.hideKeybroad(DynamicBindPhoneFragment.this);
            getBindMobileService(verificationFrameView.getParam()).send();
        }
    };

    private INetWorkService<MobileParams, SmsResult> sendCodeService;

    /**
     * Built once and then reused; the request carries the number with its country code, plus the
     * ticket and loginType as extra fields.
     */
    private INetWorkService getSendCodeService() {
        if (sendCodeService == null) {
            sendCodeService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_BP_SEND_SMS_CODE);
            sendCodeService.setContainer(this);
            MobileParams params = new MobileParams();
            params.serviceType = NetWorkServiceType.TYPE_BP_SEND_SMS_CODE;
            params.mobile = Param.create(new Mobile(phoneNumber, countryCode));
            params.addExtraFieldParam("ticket", Param.create(ticket));
            params.addExtraFieldParam("loginType", Param.create(loginType));
            sendCodeService.setParams(params);
            sendCodeService.setSuccessCallBacks(sendCodeSuccessCallback);
            // On failure the target number is still shown, the server message appears under the
            // input when there is one, and an error code string is recorded.
            sendCodeService.setFailedCallbacks(new FailedCallbacks() {
                @Override
                public boolean failed(ApiException exception, boolean errorShown) {
                    phoneNumberTextview.setText(Utils.getFormatString(getContext(), R.string.passport_sms_will_send_to_mobile, getMobile()));
                    if (exception != null) {
                        errorTips.setText(exception.getMessage());
                    }
                    ErrorCodeUtil.addStringErrorCode("三方绑定获取短信失败");
                    return false;
                }
            });
        }
        return sendCodeService;
    }


    /**
     * Stores the returned action and request code both in bindParams for the bind call and in the
     * static fields with the current key, then starts the countdown and focuses the input.
     */
    private SuccessCallBacks<SmsResult> sendCodeSuccessCallback = new SuccessCallBacks<SmsResult>() {
        @Override
        public void onSuccess(SmsResult result) {
            phoneNumberTextview.setText(Utils.getFormatString(getContext(), R.string.passport_sms_will_send_to_mobile, getMobile()));
            verificationFrameView.requestFocus();
            bindParams.action = result.action;
            bindParams.requestCode = Param.create(result.requestCode);

            actionSaved = result.action;
            requestCodeSaved = result.requestCode;
            timerKeySaved = timerKey;

            startTimer();
            verificationFrameView.showKeyBoardFocus();
        }
    };

    /**
     * Builds the displayed number as a space, a plus sign, the country code and the number
     * formatted by the phone controller chosen from fromPrefix, e.g. " +86 " followed by the
     * formatted digits.
     */
    protected String getMobile() {
        int fromPrefix = d_2.g(countryCode, 86);
        return " +" + countryCode + " " + ControlerInstance.instance().getPhoneControler(fromPrefix).getFormatMobile(phoneNumber);
    }
}
