/*
 * When a recommend-mode login fails because the account is already bound to a different phone or
 * to a third-party account, shows a blocking two-button dialog and hands back a pending Observable
 * in place of the error. That Observable comes from errorSubject, which is shared by errorResume
 * and the dialog's click listeners and completes, without emitting any item, when the user taps
 * close, reject or agree. Reject jumps to normal login. Agree swaps the fragment's presenter for a
 * DynamicLoginPresenter and starts a verification-code login with the masked mobile and the
 * recommend ticket. If recommend mode is off, the fragment is not a RecommendLoginFragment, or the
 * code or data does not match, the error is passed on unchanged.
 */
package com.meituan.passport.handler.resume.recommend;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.exception.skyeyemonitor.module.PassportTotalLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.data.BindNewPhoneData;
import com.meituan.passport.login.fragment.RecommendLoginFragment;
import com.meituan.passport.login.fragment.presenter.DynamicLoginPresenter;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.RecommendMobileParams;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.OauthUtil;
import com.meituan.passport.utils.Utils;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * <p/>
 * 问题:
 *  推荐登录时，账号已绑定其他手机号或三方账号
 * <p/>
 * 处理方式:
 *  弹窗引导使用验证码登录或登录其他账号
 * <p/>
 */
public class BindNewPhoneHandler<T> extends ErrorResumeHandler<T> {
    /**
     * Stays null unless the constructor received a RecommendLoginFragment, and a null value
     * disables the dialog path in errorResume.
     */
    private RecommendLoginFragment fragment;
    private FragmentActivity activity;

    /**
     * Created once per handler and never reassigned. As a PublishSubject, it gives any subscriber
     * that arrives after one of the listeners completes it an immediate onCompleted.
     */
    private PublishSubject<T> errorSubject = PublishSubject.create();

    /**
     * Set only by the three-argument constructor and left null by the two-argument one. It is read
     * only to choose the prefix of the third-party message.
     */
    private String oauthType;

    public BindNewPhoneHandler(FragmentActivity activity, Fragment fragment) {
        super(activity);
        initContext(activity, fragment);
    }

    /**
     * Keeps the fragment only when it is a RecommendLoginFragment. Otherwise it logs a warning and
     * leaves the field null; the activity argument is not stored here.
     */
    private void initContext(FragmentActivity activity, Fragment fragment) {
        if (fragment instanceof RecommendLoginFragment) {
            this.fragment = (RecommendLoginFragment) fragment;
        } else {
            LoganManager.w("BindNewPhoneErrorResumeHandler",
                    "fragment = null",
                    "");
        }
    }

    public BindNewPhoneHandler(FragmentActivity activity, Fragment fragment, String oauthType) {
        super(activity);
        initContext(activity, fragment);
        this.oauthType = oauthType;
    }

    /**
     * Each call with a matching error shows a new dialog but returns the same errorSubject, so the
     * result depends on whether that subject has already completed.
     */
    @Override
    public Observable<T> errorResume(final ApiException exception, final FragmentActivity activity) {
        LoganManager.w("BindNewPhoneErrorResumeHandler.errorResume",
                "exception = " + (exception != null ? exception.toString() : ""),
                "isMainThread = " + Utils.isMainThread());
        // Both conditions are needed: the agree listener drives the fragment's presenter, and the
        // recommend ticket comes from RecommendHelper.
        if (RecommendHelper.getInstance().isRecommendMode() && fragment != null) {
            // Only the bind-new-phone and bind-new-oauthid codes qualify. The data must be
            // non-empty because the next line parses it into BindNewPhoneData.
            if ((exception != null
                    && ((exception.code == ErrorCodeUtil.recommend_user_bind_new_phone)
                    || (exception.code == ErrorCodeUtil.recommend_user_bind_new_oauthid))
                    && !TextUtils.isEmpty(exception.data))) {

                final BindNewPhoneData newPhoneData = Utils.parseExceptionData(exception, BindNewPhoneData.class);
                final int recommendCenterBindUserDialogLayout = R.layout.passport_recommend_center_dialog;
                final String rejectBtn = Utils.getString(R.string.passport_recommend_login_other_login_methods);
                final String agreeBtn = Utils.getString(R.string.passport_recommend_login_try_dynamic_login);
                String mobile = newPhoneData.maskMobile;
                // Adds the country code only for a non-empty code other than "86". For example,
                // countryCode "852" with maskMobile "5***1234" displays "+852 5***1234", while
                // "86" or an empty code leaves the mask as it is.
                if (!TextUtils.isEmpty(newPhoneData.countryCode) && !TextUtils.equals("86", newPhoneData.countryCode)) {
                    mobile = "+" + newPhoneData.countryCode + " " + mobile;
                }
                String message1;
                final String finalViewName;
                // The phone case and the oauthid case differ in message template and in
                // finalViewName, which labels the show and click metrics for this dialog.
                if (exception.code == ErrorCodeUtil.recommend_user_bind_new_phone) {
                    message1 = String.format(Utils.getString(R.string.passport_recommend_dialog_bind_already), mobile);
                    finalViewName = "手机号绑定不一致弹窗";
                } else {
                    message1 = String.format(Utils.getString(R.string.passport_recommend_dialog_wechat_qq_fail_prefix),
                            mobile);
                    // The QQ prefix is used only when oauthType is a QQ type; any other value gets
                    // the second literal prefix.
                    if (OauthUtil.isQQOauthType(oauthType)) {
                        message1 = "QQ" + message1;
                    } else {
                        message1 = "微信" + message1;
                    }
                    finalViewName = "三方绑定不一致弹窗";
                }
                // Every exit listener completes errorSubject first, so the login chain waiting on
                // errorResume ends before any navigation or new login starts.
                final ConfirmDialog tryLoginDialog = ConfirmDialog.Builder.getInstance()
                        .setMessage(message1)
                        .setRejectButtonText(rejectBtn)
                        .setClickCloseBtnClickListener(v -> errorSubject.onCompleted())
                        .setRejectButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorSubject.onCompleted();
                                LoginFunnelManager.getInstance().recommendAlreadyBindClick(activity, rejectBtn);
                                RecommendHelper.getInstance().jumpToNormalLogin(activity);
                                MetricsUtil.reportRecommendDialogClick(finalViewName, "登录其他账号");
                            }
                        })
                        .setAgreeButtonText(agreeBtn)
                        .setAgreeButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorSubject.onCompleted();
                                LoginFunnelManager.getInstance().recommendAlreadyBindClick(activity, agreeBtn);
                                // The fragment is passed twice to build the presenter, which is
                                // then installed on the fragment so that later callbacks go
                                // through the verification-code login.
                                DynamicLoginPresenter dynamicLoginPresenter = new DynamicLoginPresenter(fragment, fragment);
                                if (fragment != null) {
                                    fragment.setPresenter(dynamicLoginPresenter);
                                }
                                RecommendMobileParams params = new RecommendMobileParams(true);
                                LoganManager.w("BindNewPhoneErrorResumeHandler.errorResume",
                                        "newPhoneData.maskMobile = " + newPhoneData.maskMobile,
                                        "newPhoneData.countryCode = " + newPhoneData.countryCode);
                                // Uses the raw maskMobile and countryCode, not the "+code" display
                                // string built for the message.
                                params.mobile = Param.create(new Mobile(newPhoneData.maskMobile, newPhoneData.countryCode));
                                params.loginOauthTicket = Param.create(RecommendHelper.getInstance().getRecommendTicket());
                                // Loads the parameters before triggerLogin, so the login starts
                                // with the mobile number and the ticket already set.
                                dynamicLoginPresenter.loadData(params);
                                dynamicLoginPresenter.triggerLogin();
                                RecommendLoginMonitor.useDynamicLogin();
                                // Choosing verification-code login counts this recommend attempt
                                // as a failed login in the total monitor.
                                PassportTotalLoginMonitor.loginFailed();
                                MetricsUtil.reportRecommendDialogClick(finalViewName, "验证码登录");
                            }
                        })
                        .setExpect(2)
                        .setLayout(recommendCenterBindUserDialogLayout)
                        .setDisableBackPress(true)
                        .build();
                // A non-cancelable dialog with back press disabled cannot be dismissed by back or
                // an outside tap, which would skip the listeners that complete errorSubject.
                tryLoginDialog.setCancelable(false);
                // errorResume logs whether it runs on the main thread. The dialog show and its
                // show metric are posted through runUiOnMainThread, so they happen on the UI
                // thread.
                Utils.runUiOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        tryLoginDialog.show(activity.getSupportFragmentManager(), "tryLoginDialog");
                        MetricsUtil.reportRecommendDialogShow(finalViewName);
                    }
                });
                // Unlike the show itself, the funnel record of the dialog runs immediately on the
                // calling thread.
                LoginFunnelManager.getInstance().recommendAlreadyBindDialog(activity);
                // errorSubject is assigned only at declaration, so this returns the subject
                // whenever the dialog path was taken.
                if (errorSubject != null) {
                    return errorSubject.asObservable();
                }
            }
        }
        // Reached for any case that was not handled, including recommend mode being off, so the
        // original exception continues down the chain.
        return Observable.error(exception);
    }
}
