/*
 * Runs the one-tap phone binding screen, where the user binds the number the carrier SDK detects
 * on the device. It shows the masked number and carrier-specific terms, and requires the privacy
 * checkbox before binding. Binding is a chain: execBindPhone fetches a carrier access token,
 * bindUserPhone exchanges it with the server for a ticket and a sign-up flag, and
 * callBindPhoneService sends the bind request with that ticket. Any failure along the chain shows
 * either a network snackbar or a non-cancelable dialog that leads to gotoOtherBind, the
 * dynamic-code binding page. Each step also reports funnel and monitor statistics.
 */
package com.meituan.passport.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.ControlerInstance;
import com.meituan.passport.ILoginImpl;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.exception.skyeyemonitor.module.OauthLoginBindPhoneOperatorMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ThirdLoginBindPhoneGetPhoneMonitor;
import com.meituan.passport.handler.resume.recommend.UserRiskMonitorHandler;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.interfaces.UMCLoginCallback;
import com.meituan.passport.network.PassportNetWorkLoader;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.BindPhoneOperatorParams;
import com.meituan.passport.pojo.request.GetMobileParams;
import com.meituan.passport.service.BindMobileLoginService;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.successcallback.BindMobileSuccessCallback;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.CommonHornUtils;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.OauthUtil;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.StatisticsForLogin;
import com.meituan.passport.utils.StatisticsUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.util.Arrays;
import java.util.HashMap;

public class BindPhoneOperatorFragment extends BaseBindPhoneFragment {

    protected TextView serviceText;

    protected AppCompatCheckBox checkBox;

    protected View privacyTips;

    protected TextView passportTipTermAgree;

    private View passportCenterTips;

    private String operatorType;

    /**
     * Static, so the checkbox choice outlives this fragment instance; initViews pre-checks the box
     * when it is true.
     */
    public static boolean passCheckBoxChooseRes = false;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_bindphone_operator;
    }

    /**
     * Maps the plugin's carrier code to the label used in privacy click and checkbox statistics:
     * "0", "1" and "2" each get a fixed label, any other code gives "", and null gives "-999".
     */
    public String getLoginType(String operatorType) {
        if (operatorType == null) {
            return "-999";
        }
        switch (operatorType) {
            case "0": return "china_tele";
            case "1": return "china_mobile";
            case "2": return "china_unicom";
            default: return "";
        }
    }

    @Override
    protected void initVaribles(Bundle bundle) {
        // Runs the base setup first, then records a fixed binding-source string on
        // BindPhoneActivity, only when hosted by that activity.
        super.initVaribles(bundle);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof BindPhoneActivity) {
            BindPhoneActivity activity = (BindPhoneActivity) fragmentActivity;
            BindPhoneActivity.setBindPhoneSource("\u4e00\u952e\u7ed1\u5b9a");
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Looks up the views, reads the current carrier code once into operatorType, and wires the
        // bind button, the privacy controls and the carrier text. The displayed number is the
        // carrier SDK's security phone, masked before display.
        super.initViews(view, savedInstanceState);
        serviceText = (TextView) view.findViewById(R.id.passport_bind_phone_chinamobile_service);
        TextView userPhoneNumText = (TextView) view.findViewById(R.id.user_phone_text);
        passportTipTermAgree = (TextView) view.findViewById(R.id.passport_bind_operator_tip_term_agree);
        checkBox = (AppCompatCheckBox) view.findViewById(R.id.passport_bind_operator_checkbox);
        privacyTips = view.findViewById(R.id.passport_bind_privacy_tips);
        operatorType = PassportPlugins.getInstance().getCurrentOperatorHook().getOperator();
        userPhoneNumText.setText(OperatorLoginDialogUtils.setMaskPhoneNum(ServiceLoaderUtils.getChinaMobileSecurityPhone()));
        PassportButton loginButton = (PassportButton) view.findViewById(R.id.bind_phone_operator_btn);
        loginButton.setClickAction(new ClickAction() {
            @Override
            public void onClick(View view) {
                MetricsUtil.reportOauthBindPhoneBtn(loginType, "\u8fd0\u8425\u5546\u7ed1\u5b9a", "\u672c\u673a\u53f7\u7801\u4e00\u952e\u7ed1\u5b9a");
                // An unchecked privacy box stops the bind: the no-privacy flow runs and the funnel
                // records a click with result 0. execBindPhone records the same click with result
                // 1.
                if (checkBox != null && !checkBox.isChecked()) {
                    clickLoginWithNoPrivacy(passportTipTermAgree, privacyTips, operatorType, getLoginType(operatorType), null);
                    LoginFunnelManager.getInstance().bindPhoneOperatorMCReport(getContext(), BaseBindPhoneFragment.getOauthType(loginType), 0);
                    return;
                }
                execBindPhone();
            }
        });
        TextView otherBindPhoneView = (TextView) view.findViewById(R.id.other_bind_phone_type);
        otherBindPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOtherBind();
                MetricsUtil.reportOauthBindPhoneBtn(loginType, "\u8fd0\u8425\u5546\u7ed1\u5b9a", "\u7ed1\u5b9a\u5176\u4ed6\u624b\u673a\u53f7");
            }
        });
        // 推荐展示模式下，在“其他手机号”右侧添加图标
        boolean isRecommendDisplay = ((disPlayType = PassportDisplayUtils.getAppDisplayType()) == 1);
        if (isRecommendDisplay) {
            Context context = getContext();
            if (context != null) {
                otherBindPhoneView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.passport_recommend_other_login_ic), null);
            }
        }
        // 按运营商设置服务文案和协议文案
        if (TextUtils.equals(operatorType, "0")) {
            serviceText.setText(R.string.passport_china_telecom_login_tip);
            passportTipTermAgree.setText(R.string.passport_bind_phone_china_telecom_term_agreed);
        } else if (TextUtils.equals(operatorType, "1")) {
            serviceText.setText(R.string.passport_china_mobile_login_tip);
            passportTipTermAgree.setText(R.string.passport_bind_phone_china_mobile_term_agreed);
        } else if (TextUtils.equals(operatorType, "2")) {
            serviceText.setText(R.string.passport_unicom_login_tip);
            passportTipTermAgree.setText(R.string.passport_bind_phone_china_unicom_term_agreed);
        }
        // 隐私提示的宽度与协议容器保持一致
        final View container = view.findViewById(R.id.passport_bind_operator_tips_container);
        // With the big hot area enabled, a separate center-tips view receives the privacy clicks;
        // otherwise the whole tips container does.
        passportCenterTips = PassportConfig.isBigHotArea() ? view.findViewById(R.id.passport_bind_operator_center_tips) : container;

        // Posted so the width is read after the container has been laid out; reading it right away
        // could give 0 before the first layout pass.
        container.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = container.getWidth();
                ViewGroup.LayoutParams params = privacyTips.getLayoutParams();
                params.width = measuredWidth;
                privacyTips.setLayoutParams(params);
            }
        });
        // 文案和可点击容器视图
        passportCenterTips.setOnClickListener(privacyClickListener);
        passportTipTermAgree.setOnClickListener(privacyClickListener);
        checkBox.setOnClickListener(privacyClickListener);
        // 初始化隐私协议相关回调
        initLoginImpl();
        PassportLinkMovementMethod passportLinkMovementMethod = new PassportLinkMovementMethod();
        passportTipTermAgree.setMovementMethod(passportLinkMovementMethod);
        // The movement method lets the links inside the terms text respond to taps, and the
        // listeners report those taps with the carrier label.
        setClickPrivacyListener(passportLinkMovementMethod, getLoginType(operatorType));
        setCheckBoxListener(checkBox, getLoginType(operatorType));
        SpannableHelper.removeUrlLinkUnderLine(passportTipTermAgree);
        // 沿用之前的勾选结果
        if (passCheckBoxChooseRes) {
            setCheckBox(checkBox, true);
        }
        // 检查关键信息是否展示
        checkKeyMsgShown(userPhoneNumText, loginType, "\u8fd0\u8425\u5546\u7ed1\u5b9a");
    }

    protected void initLoginImpl() {
        // Callbacks invoked by the shared privacy logic. Agreeing checks the box and starts
        // binding at once, so the user doesn't need to press the button again.
        loginImpl = new ILoginImpl() {
            @Override
            public void onAgreePrivacy(@NonNull String source) {
                if (checkBox != null) {
                    setCheckBox(checkBox, true);
                }
                execBindPhone();
            }

            @Override
            public void onClickPrivacy(View view) {
                boolean checkedStatus = (checkBox != null && checkBox.isChecked());
                // A click on the checkbox has already toggled it, so only clicks on the text or
                // the container flip it here. The accessibility event tells screen readers the box
                // changed.
                if (!(view instanceof CompoundButton)) { // 点击文案文字触发
                    setCheckBox(checkBox, !checkedStatus);
                    checkBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                }
            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports a page view with the oauth type derived from loginType each time the fragment
        // resumes, including after returning from another page.
        LoginFunnelManager.getInstance().bindPhoneFragmentPVReport(BaseBindPhoneFragment.getOauthType(loginType), "c_group_aug4qpbz");
    }

    private void gotoOtherBind(){
        // Forwards the current ticket, loginType and currentPage so the dynamic-code page can
        // finish the same binding. It is reached from the "other number" link and from the failure
        // dialog's agree button.
        FragmentActivity activity = getActivity();
        // 跳转动态验证码绑定页面
        Bundle bundle = new Arguments.Builder()
                .ticket(ticket)
                .build();
        bundle.putString("loginType", loginType);
        bundle.putString("currentPage", currentPage);

        Utils.jumpToTargetByNavigation(activity, NavagateNode.BindDynamic.navigationId(), bundle);
        LoginFunnelManager.getInstance().bindPhoneOperatorOtherMCReport(getContext(), BaseBindPhoneFragment.getOauthType(loginType));
    }

    /**
     * 执行绑定操作的逻辑
     */
    private void execBindPhone() {
        // Records the click with result 1. Turning off the quit-alert dialog on BindPhoneActivity
        // happens before the async token request starts.
        LoginFunnelManager.getInstance().bindPhoneOperatorMCReport(getContext(), BaseBindPhoneFragment.getOauthType(loginType), 1);
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity instanceof BindPhoneActivity){
            BindPhoneActivity activity = (BindPhoneActivity)fragmentActivity;
            activity.setShowQuitAlertDialogOperator(false);
        }
        // Kept for reportGetToken, which reports the elapsed milliseconds since this point for
        // both success and failure.
        final Long startTime = System.currentTimeMillis();
        ServiceLoaderUtils.getAccessToken(new UMCLoginCallback() {
            /**
             功能描述:
             拉取token信息失败的回调
             @param code 失败code码
             @param message 具体错误信息
             */
            @Override
            public void onFail(int code, String message) {
                // A failed token fetch ends the one-tap path: the dialog offers the other binding
                // page, and the error code and message go to the monitor.
                showBindOtherPhoneDialog(getActivity(), Utils.getString(getContext(), R.string.passport_bind_phone_error_dialog_message));
                // 上报获取token失败
                HashMap<String, Object> map = new HashMap<>();
                map.put("code", code);
                map.put("message", message);
                ThirdLoginBindPhoneGetPhoneMonitor.getAccessTokenFail(map);
                reportGetToken(false, startTime);
            }

            /**
             功能描述:
             拉取token信息成功的回调
             @param umcLoginResultBean token结果的封装
             */
            @Override
            public void onSuccess(UMCLoginResultBean umcLoginResultBean) {
                // A null result is only reported as a failure; no dialog is shown, so the user
                // stays on the page.
                if (umcLoginResultBean != null) {
                    bindUserPhone(ticket, umcLoginResultBean.accessToken, umcLoginResultBean.extraToken, umcLoginResultBean.operator);
                    reportGetToken(true, startTime);
                } else {
                    reportGetToken(false, startTime);
                }
            }
        });
    }

    /**
     * 用运营商token获取手机号并绑定，获取失败时提示绑定其他手机号
     */
    private void bindUserPhone(String ticket, String accessToken, String extraToken, String operator) {
        // Returns without a request when the fragment has lost its activity or no carrier hook is
        // registered. The activity is needed for the loader's fragment manager and the later
        // callbacks.
        final FragmentActivity activity = getActivity();
        final OperatorHook operatorHook = PassportPlugins.getInstance().getCurrentOperatorHook();
        if (activity == null || operatorHook == null) {
            return;
        }

        GetMobileParams params = new GetMobileParams();
        // The server expects its own carrier numbering, which getOperatorType converts from the
        // funnel's real carrier type. Extra token and extra operator are sent only when the
        // carrier SDK returned them non-empty.
        params.operatorType = Param.create(getOperatorType());
        params.appId = Param.create(operatorHook.getAppId());
        params.accessToken = Param.create(accessToken);
        if (!TextUtils.isEmpty(extraToken)) {
            params.extraToken = Param.create(extraToken);
        }
        if (!TextUtils.isEmpty(operator)) {
            params.extraOperator = Param.create(operator);
        }

        Call<YodaResult> call = NetUtils.getOpenApi().bindGetMobile(params.getFieldMap(), NetUtils.getFingerPrint(), NetUtils.getUUID(), ticket);
        PassportNetWorkLoader.newInstance().setCall(call).setFragmentManager(activity.getSupportFragmentManager()).setCallBack(new PassportBaseCallback<YodaResult>() {
            @Override
            public void onFail(Call<YodaResult> call, @NonNull ApiException exception) {
                // Errors are told apart by comparing the message with the localized network-error
                // and IO-error strings. Those two give a retry snackbar; anything else gives the
                // bind-other-number dialog.
                if (!TextUtils.equals(exception.getMessage(), Utils.getString(R.string.passport_network_error)) && !TextUtils.equals(exception.getMessage(), Utils.getString(R.string.passport_tips_io_error))) {
                    showBindOtherPhoneDialog(getActivity(), Utils.getString(getContext(), R.string.passport_bind_phone_error_dialog_message));
                    // Risk-control denials go to the risk handler and their own monitor event
                    // instead of the generic get-mobile failure report.
                    if (PassportExceptionUtil.isRiskControlDenied(exception)) {
                        new UserRiskMonitorHandler<>(activity).errorResume(exception, activity);
                        ThirdLoginBindPhoneGetPhoneMonitor.riskReject(exception, loginType);
                    } else {
                        reportOtherGetMobileFailed(exception);
                    }
                } else {
                    PassportSnackbarBuilder.showSnackBar(BindPhoneOperatorFragment.this,
                            activity, Utils.getString(getContext(), R.string.passport_bind_phone_get_real_phone_network_error));
                    reportOtherGetMobileFailed(exception);
                }
            }

            @Override
            public void onResponse(Call<YodaResult> call, Response<YodaResult> response) {
                // Only a successful response with a body moves on to the bind call. Any other
                // response gets no dialog and no report here.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    callBindPhoneService(activity, response.body());
                    ThirdLoginBindPhoneGetPhoneMonitor.reportSuccess(null);
                }
            }
        }).start();
    }

    /**
     * Second server step: binds using the ticket and sign-up flag from the get-mobile response.
     */
    private void callBindPhoneService(final FragmentActivity activity, final YodaResult yodaResult) {
        if (activity == null || yodaResult == null) {
            return;
        }
        // 获取接口返回的参数
        final boolean isSignUp = (boolean) yodaResult.getValue("isSignUp");
        //在调用接口的时候，需要传上一个接口的返回值ticket，因此，这里从接口返回的值中提取出ticket
        final String ticket = (String) yodaResult.getValue("ticket");
        // 调用绑定手机号接口
        INetWorkService networkService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_BIND_MOBILE_LOGIN);
        networkService.setContainer(activity);
        // 创建请求参数
        BindPhoneOperatorParams params = new BindPhoneOperatorParams();
        params.action = isSignUp ? 3 : 2;
        // The mobile field is sent with empty parts because the server finds the number through
        // the ticket.
        params.mobile = Param.create(new Mobile("", ""));
        params.addExtraFieldParam("ticket", Param.create(ticket));
        networkService.setParams(params);
        // 设置外界统计相关的参数
        if (networkService instanceof BindMobileLoginService) {
            BindMobileLoginService bindMobileLoginService = (BindMobileLoginService)networkService;
            bindMobileLoginService.setCurrentPage(currentPage);
            bindMobileLoginService.setLoginType(loginType);
        }
        // 设置失败回调
        networkService.setFailedCallbacks(new FailedCallbacks() {
            @Override
            public boolean failed(ApiException exception, boolean isHandled) {
                // 登录失败埋点
                StatisticsForLogin.getInstance().statisticsForOauthLoginFail(activity, currentPage, loginType, 3);
                LoginFunnelManager.getInstance().bindPhoneReport(activity, loginType,
                        isSignUp ? "signup" : "login", exception != null ? exception.code : -999);
                // 异常场景上报
                if (exception != null && !PassportExceptionUtil.isRiskControlDenied(exception) &&
                        !Arrays.asList(new Integer[]{401, 402, 403, 404, 405}).contains(exception.code)) {
                    OauthLoginBindPhoneOperatorMonitor.setOauthType(loginType);
                    OauthLoginBindPhoneOperatorMonitor.otherException(exception);
                }
                // 登录状态回调上报
                LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, exception != null ? exception.code : -999,
                                   loginType, isSignUp ? "signup" : "login");
                // 部分错误码不上报登录结果
                if (exception != null) {
                    int loginErrorCode = exception.code;
                    // Codes 101157 and 101055, carrier-resale codes, and 401 to 405 are left out
                    // of the login result report. Any other code, such as 500, is reported.
                    boolean needReport = loginErrorCode != 101157 && !PassportExceptionUtil.isMobileResaleByOperator(loginErrorCode) && !Arrays.asList(new Integer[]{401, 402, 403, 404, 405}).contains(exception.code) && exception.code != 101055;
                    if (needReport) {
                        LoginFunnelManager.getInstance().loginReport(activity, loginType,
                                isSignUp ? "signup" : "login", exception.code);
                    }
                }

                // Marks the oauth result as failed before any message is shown. The callback
                // returns false whatever the error.
                OauthUtil.setOauthResult(false);
                // 网络错误提示snackbar，其他错误弹窗提示绑定其他手机号
                if (exception != null && (TextUtils.equals(exception.getMessage(), Utils.getString(R.string.passport_network_error)) ||
                        TextUtils.equals(exception.getMessage(), Utils.getString(R.string.passport_tips_io_error)))) {
                    PassportSnackbarBuilder.showSnackBar(BindPhoneOperatorFragment.this,
                            activity, Utils.getString(getContext(), R.string.passport_bind_phone_get_real_phone_network_error));
                } else {
                    showBindOtherPhoneDialog(getActivity(), Utils.getString(getContext(), R.string.passport_bind_phone_error_dialog_message));
                }
                return false;
            }
        });
        // 设置附加回调
        networkService.setAdditionalCallbacks(additionalCallback);
        // 注册绑定手机的成功逻辑
        networkService.setSuccessCallBacks(new BindMobileSuccessCallback(activity,
                isSignUp ? 3 : 0, loginType, currentPage));
        // Sent only after all callbacks are registered, so even a fast response reaches them.
        networkService.send();
    }

    /**
     * 获取token结果的打点上报
     * @param success 失败还是成功
     * @param startTime 开始的时间
     */
    private void reportGetToken(boolean success, long startTime) {
        // A remote switch can turn off this report completely.
        if (CommonHornUtils.getDisableBindTokenMpe()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Both outcomes send the same event with elapsed time, a result of 1 or 0, and the carrier
        // code; only the status string differs. For example, a start 850 ms ago that succeeds
        // gives time 850 and result 1.
        map.put("time", System.currentTimeMillis() - startTime);
        map.put("result", success ? 1 : 0);
        map.put("operator_type", operatorType);
        if (success) {
            map.put("status", Utils.getString(R.string.passport_return_success));
            StatisticsUtils.viewEvent(this, "b_group_hgkr5eoe_mv", "c_lfb1eao8", map);
        } else {
            map.put("status", Utils.getString(R.string.passport_return_fail));
            StatisticsUtils.viewEvent(this, "b_group_hgkr5eoe_mv", "c_lfb1eao8", map);
        }
    }

    /**
     * 获取手机号失败的异常上报
     * @param exception ApiException
     */
    private void reportOtherGetMobileFailed(ApiException exception) {
        ThirdLoginBindPhoneGetPhoneMonitor.otherException(exception);
    }

    private int getOperatorType() {
        // Converts the funnel's carrier type to the server's numbering: 0 becomes 2, 2 becomes 4,
        // and 1 or any other value becomes 1.
        int operatorType = LoginFunnelManager.getInstance().getRealOperatorType();
        switch (operatorType) {
            case 0:
                operatorType = 2;
                break;
            case 2:
                operatorType = 4;
                break;
            case 1:
            default:
                operatorType = 1;
        }
        return operatorType;
    }

    private void showBindOtherPhoneDialog(FragmentActivity activity, String content) {
        // Nothing is shown without an activity or with empty text, so callbacks that arrive after
        // the fragment detaches don't crash.
        if (activity == null || TextUtils.isEmpty(content)) {
            return;
        }
        int layoutId = R.layout.passport_fragment_privacy_agreement_dialog;
        final String rejectButtonName = Utils.getString(R.string.passport_reopen_cancel);
        final String agreeButtonName = Utils.getString(R.string.passport_bind_phone_error_dialog_agree_btn);
        // The user must choose a button: back press is disabled and the dialog can't be cancelled.
        // Both buttons report their label; only agree moves to the other binding page.
        ConfirmDialog dialog = ConfirmDialog.Builder.getInstance().setMessage(content)
                .setAgreeButtonText(agreeButtonName)
                .setRejectButtonText(rejectButtonName)
                .setAgreeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginFunnelManager.getInstance().bindPhoneFailedDialogMCReport(getContext(), getOauthType(loginType), agreeButtonName);
                        gotoOtherBind();
                    }
                })
                .setRejectButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginFunnelManager.getInstance().bindPhoneFailedDialogMCReport(getContext(), getOauthType(loginType), rejectButtonName);
                    }
                })
                .setExpect(2)
                .setLayout(layoutId)
                .setDisableBackPress(true)
                .build();
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), "bindOtherPhoneDialog");

        // Records that the failure dialog was shown, separately from the button clicks above.
        LoginFunnelManager.getInstance().bindPhoneFailedDialogMVReport(getContext(), BaseBindPhoneFragment.getOauthType(loginType));
    }
}
