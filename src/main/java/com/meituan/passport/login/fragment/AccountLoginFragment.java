/*
 * Runs the password login page. On creation it fills the number and checkbox from the fragment
 * arguments, and the login button stays tied to both input views. Tapping login first checks the
 * terms checkbox. If it is unchecked, the base class's terms prompt runs instead, and agreeing
 * there calls login through loginImpl. login hands the number and password to
 * AccountLoginPresenter. Failures come back through handleLoginFail and are shown in errorTips.
 * The switch and retrieve links carry the typed number over to the SMS page or the
 * retrieve-password screen.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ILoginImpl;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.fragment.presenter.AccountLoginPresenter;
import com.meituan.passport.login.fragment.presenter.LoginConstruct;
import com.meituan.passport.pojo.request.AccountLoginParams;
import com.meituan.passport.retrieve.RetrievePassportActivity;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportMobileInputViewV2;
import com.meituan.passport.view.PwdInputView;

/**
 * The password login page: number and password, logged in by AccountLoginPresenter once the user
 * agrees to the terms. A wrong password is shown under the fields.
 */
public class AccountLoginFragment extends BasePassportFragment implements LoginConstruct.View {
    private PassportMobileInputViewV2 mobileInputView;
    private PwdInputView pwdInputView;
    private TextView errorTips;
    private AppCompatCheckBox checkBox;
    private View privacyTips;
    private TextView termsView;
    private AccountLoginPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_account_login;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        // The presenter reports back to this fragment through the LoginConstruct.View methods
        // below, and onDestroy releases it.
        presenter = new AccountLoginPresenter(this, this);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mobileInputView = view.findViewById(R.id.passport_mobile_input);
        pwdInputView = view.findViewById(R.id.passport_password_input);
        errorTips = view.findViewById(R.id.passport_error_tips);
        checkBox = view.findViewById(R.id.passport_privacy_checkbox);
        privacyTips = view.findViewById(R.id.passport_privacy_tips);
        termsView = view.findViewById(R.id.passport_privacy_terms);
        // Arguments let a page switch keep what the user had: the number, country code and
        // checkbox state set by the other login page's Arguments.Builder are read back here.
        Arguments.Parser parser = new Arguments.Parser(getArguments());
        mobileInputView.setData(parser.countryCode(), parser.phoneNumber());
        mobileInputView.setLoginType("account", "手机号", "账号密码登录");
        pwdInputView.setLoginType("account", "密码", "账号密码登录");
        setCheckBox(checkBox, parser.isCheckBoxChecked());
        setCheckBoxListener(checkBox, "account");
        // Hooks for the base class's terms handling: a checkbox tap is only reported, while
        // agreeing in the terms prompt ticks the box and goes straight on to login, so the user
        // need not tap the button again.
        loginImpl = new ILoginImpl() {
            @Override
            public void onClickPrivacy(View v) {
                LoginFunnelManager.getInstance().selectCheckboxReport(getActivity(),
                        checkBox.isChecked() ? "勾选" : "取消", "account");
            }

            @Override
            public void onAgreePrivacy(@NonNull String source) {
                setCheckBox(checkBox, true);
                login();
            }
        };
        checkBox.setOnClickListener(privacyClickListener);

        PassportButton loginButton = view.findViewById(R.id.passport_login_btn);
        loginButton.addEnableControler(mobileInputView);
        loginButton.addEnableControler(pwdInputView);
        // Login proceeds only with the box checked. Otherwise the terms prompt is shown with a
        // null resume source, so an agreement can only resume the password login through
        // onAgreePrivacy.
        loginButton.setClickAction(v -> {
            if (!checkBox.isChecked()) {
                clickLoginWithNoPrivacy(termsView, privacyTips, "", "account", null);
                return;
            }
            login();
        });
        view.findViewById(R.id.passport_switch_login).setOnClickListener(v -> {
            // Passes the typed number, the country code and the checkbox state to the SMS page,
            // which reads the same three values through Arguments.Parser.
            Bundle args = new Arguments.Builder().phoneNumber(mobileInputView.getPhoneNumber())
                    .countryCode(mobileInputView.getParam().countryCode)
                    .isCheckBoxChecked(checkBox.isChecked()).build();
            Utils.jumpToTargetByNavigation(getActivity(), LoginNavigateType.DynamicAccount.navigationId(), args);
        });
        view.findViewById(R.id.passport_retrieve_password).setOnClickListener(v -> RetrievePassportActivity.start(
                getActivity(), mobileInputView.getPhoneNumber(), mobileInputView.getParam().countryCode));
    }

    private void login() {
        // Clears the message of an earlier failed attempt before the new one starts.
        errorTips.setText("");
        Utils.hideKeybroad(this);
        AccountLoginParams params = new AccountLoginParams();
        params.mobile = Param.create(mobileInputView);
        params.password = Param.create(pwdInputView.getParamAction());
        // The parameters must be loaded before triggerLogin, which starts the request with them.
        presenter.loadData(params);
        presenter.triggerLogin();
        // Each attempt that reaches the presenter is counted as a login-button report with this
        // page's login status.
        LoginFunnelManager.getInstance().loginButtonReport(getActivity(), true, Utils.getLoginStatus("account"));
    }

    /**
     * The page itself does nothing on success.
     */
    @Override
    public void handleLoginSuccess(Object result) {
    }

    @Override
    public void handleLoginFail(ApiException exception) {
        // The fragment may outlive its views, so a failure arriving late, or a null exception,
        // changes nothing on screen.
        if (exception != null && errorTips != null) {
            errorTips.setText(exception.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginFunnelManager.getInstance().pageView(getActivity(), LoginFunnelManager.PAGE_INFO_PWD, -999);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its link to this page once the fragment is gone.
        presenter.onViewDestroy();
    }
}
