/*
 * Shows one remembered account and logs it in again with one tap. initVaribles picks the account
 * and the way the helper offers for it, and initViews fills in the name and terms and wires the
 * button. Each tap rebuilds the presenter for that way and then acts on it: WeChat or QQ go to the
 * platform sign-in, a presenter gets the number and ticket and is started, and anything else opens
 * the password page. The presenter reports back through handleLoginSuccess and handleLoginFail.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.R;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.fragment.presenter.DynamicLoginPresenter;
import com.meituan.passport.login.fragment.presenter.LoginConstruct;
import com.meituan.passport.login.fragment.presenter.RecommendOperatorPresenter;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.request.RecommendMobileParams;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.CommonHornUtils;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.OauthUtil;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;

/**
 * Logs a remembered account in again with one tap, in the way it is offered (api type): 100 the
 * password page, 200 an SMS code to its number, 300 to 500 the carrier one-key login, 600 and 700
 * WeChat and QQ. The account's ticket goes with the request.
 */
public class RecommendLoginFragment extends BasePassportFragment implements LoginConstruct.View {
    public static final String KEY_BEAN = "key.bundle.bean";
    public static final String KEY_FROM_MULTI = "key.bundle.from.multi";

    protected TextView privacyTv;
    /**
     * Holds -999, which matches none of the types handled below, until initVaribles stores the
     * helper's choice.
     */
    protected int recommendShowApiType = -999;
    protected RecommendBean recommendBean;
    private LoginConstruct.Presenter presenter;
    private OAuthItem oAuthItem;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_recommend_login;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        Bundle args = getArguments();
        RecommendBean bean = args == null ? null : args.getParcelable(KEY_BEAN);
        // The bean from the arguments wins, and the helper's current bean is used only when there
        // is none; either way initRecommendBean makes it the helper's current bean.
        initRecommendBean(bean != null ? bean : RecommendHelper.getInstance().getCurrentBean());
        // Must follow initRecommendBean, since the type is chosen for the bean just stored.
        initCreateUserApiType(RecommendHelper.getInstance().showWhichRecommendLoginType(recommendBean));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        TextView nameView = view.findViewById(R.id.passport_recommend_name);
        // An account without a user name shows its phone number instead.
        nameView.setText(TextUtils.isEmpty(recommendBean.userName) ? recommendBean.phoneNum : recommendBean.userName);
        privacyTv = view.findViewById(R.id.privacy_agreement_message);
        PassportButton loginButton = view.findViewById(R.id.passport_recommend_login);
        // The order matters: the OAuth item must exist before loginButtonAction checks it, and the
        // presenter is replaced on every tap to match the current type.
        loginButton.setClickAction(v -> {
            if (recommendShowApiType == 600 || recommendShowApiType == 700) {
                createOauthItem(recommendShowApiType);
            }
            initPresenter();
            loginButtonAction();
        });
        view.findViewById(R.id.layout_other_login_type).setOnClickListener(v ->
                RecommendHelper.getInstance().jumpToNormalLogin(getActivity()));
        // A type that LoginUtils does not count as a carrier one is passed as -999, which no
        // carrier case matches, so 200 shows the general terms while a carrier type such as 400
        // shows the telecom ones.
        initPrivacyTerms(LoginUtils.isOperatorType(recommendShowApiType) ? recommendShowApiType : -999);
    }

    protected void initRecommendBean(RecommendBean bean) {
        recommendBean = bean;
        RecommendHelper.getInstance().setCurrentBean(bean);
    }

    protected void initCreateUserApiType(int showApiType) {
        recommendShowApiType = showApiType;
    }

    /**
     * The terms under the button: the carrier's for a one-key login (300 to 500), else the
     * general ones; hidden when the horn switch says so.
     */
    protected void initPrivacyTerms(int operatorApiType) {
        // Does nothing while initViews has not yet found the terms view.
        if (privacyTv == null) {
            return;
        }
        int terms = operatorApiType == 300 ? R.string.passport_bind_phone_china_mobile_term_agreed
                : operatorApiType == 400 ? R.string.passport_bind_phone_china_telecom_term_agreed
                : operatorApiType == 500 ? R.string.passport_bind_phone_china_unicom_term_agreed
                : R.string.passport_privacy_dialog_terms;
        privacyTv.setText(Utils.getString(getContext(), terms));
        // INVISIBLE rather than GONE keeps the terms' space in the layout.
        privacyTv.setVisibility(CommonHornUtils.showRecommendTermHorn() ? View.VISIBLE : View.INVISIBLE);
    }

    protected void createOauthItem(int showApiType) {
        // Any other type leaves the item null, so loginButtonAction never takes the WeChat or QQ
        // path for it.
        oAuthItem = showApiType == 600 ? OAuthItem.WEIXIN : showApiType == 700 ? OAuthItem.QQ : null;
    }

    /**
     * Type 200 gets the SMS presenter and carrier types the one-key one; any other type clears the
     * presenter, which sends loginButtonAction to the password page unless the OAuth path is taken
     * first.
     */
    protected void initPresenter() {
        if (recommendShowApiType == 200) {
            setPresenter(new DynamicLoginPresenter(this, this));
        } else if (LoginUtils.isOperatorType(recommendShowApiType)) {
            setPresenter(new RecommendOperatorPresenter(this, this));
        } else {
            setPresenter(null);
        }
    }

    /**
     * initPresenter runs on each tap, so a presenter set here from outside is replaced at the next
     * tap.
     */
    public void setPresenter(LoginConstruct.Presenter presenter) {
        this.presenter = presenter;
    }

    protected void loginButtonAction() {
        if ((recommendShowApiType == 600 || recommendShowApiType == 700) && oAuthItem != null) {
            OauthUtil.gotoWXOrQQLogin(this, oAuthItem.type, oAuthItem.name);
            return;
        }
        // Reached for 100 and for every type that initPresenter leaves without a presenter; the
        // number is filled in on the password page.
        if (recommendShowApiType == 100 || presenter == null) {
            Bundle args = new Arguments.Builder().phoneNumber(recommendBean.phoneNum).build();
            Utils.jumpToTargetByNavigation(getActivity(), LoginNavigateType.AccountPassword.navigationId(), args);
            return;
        }
        // The parameters are handed over before the login is started, and the number always goes
        // with country code 86.
        RecommendMobileParams params = new RecommendMobileParams(true);
        params.mobile = Param.create(new Mobile(recommendBean.phoneNum, "86"));
        params.loginOauthTicket = Param.create(recommendBean.ticket);
        presenter.loadData(params);
        presenter.triggerLogin();
    }

    /**
     * The SMS code was sent: the code page takes over with the account's number.
     */
    @Override
    public void handleLoginSuccess(Object result) {
        // Country code 86 matches the number sent in loginButtonAction.
        Bundle args = new Arguments.Builder().phoneNumber(recommendBean.phoneNum).countryCode("86").build();
        Utils.jumpToTargetByNavigation(getActivity(), LoginNavigateType.DynamicAccount.navigationId(), args);
    }

    @Override
    public void handleLoginFail(ApiException exception) {
        // Nothing is shown for a null exception or while the fragment has no activity.
        if (exception != null && getActivity() != null) {
            PassportSnackbarBuilder.makeSnackBar(getActivity(), exception.getMessage()).show();
        }
    }
}
