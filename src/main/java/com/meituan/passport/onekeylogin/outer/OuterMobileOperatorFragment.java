/*
 * Shows the one-tap operator login page: it fills in the masked phone number, a privacy checkbox
 * with the operator's terms, and ways to switch to another login method. Setup runs in order:
 * initVaribles restores or looks up the operator code and creates the presenter, storage and
 * helper, then initViews binds views, wires listeners and asks the presenter to load data. Login
 * needs the checkbox to be checked; if it is not, clickLoginWithNoPrivacy runs instead, and the
 * ILoginImpl callbacks later resume operator or OAuth login. The checkbox state is shared through
 * CIPStorageCenter, and a delayed GifHandler message hides a one-shot guide animation.
 */
package com.meituan.passport.onekeylogin.outer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.privacy.aop.ActivityResultAOP;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ILoginImpl;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.dialogs.BottomListDialogFragment;
import com.meituan.passport.dialogs.OuterOtherLoginDialogFragment;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.OAuthCenter;
import com.meituan.passport.login.OuterLoginNavigateType;
import com.meituan.passport.login.fragment.presenter.MobileOperatorLoginConstract;
import com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter;
import com.meituan.passport.onekeylogin.OperatorLoginResultUtil;
import com.meituan.passport.onekeylogin.OperatorLoginUtil;
import com.meituan.passport.plugins.ImageDownloadHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.OuterMopImageView;
import com.squareup.picasso.GifDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mtscan.android.meituan.com.onekeylogin.OnekeyLoginIds;
import mtscan.android.meituan.com.onekeylogin.LayoutIds;
import mtscan.android.meituan.com.onekeylogin.OnekeyLoginStrings;

/**
 * <pre>
 * 移动、联通、电信的登录页
 * </pre>
 */
public class OuterMobileOperatorFragment extends BasePassportFragment implements MobileOperatorLoginConstract.View,
        View.OnClickListener, BottomListDialogFragment.Callback {
    /**
     * Message code that GifHandler acts on; any other code is ignored.
     */
    private static final int GUIDE_GIF_STOP = 1;
    private TextView phoneNumberTv;
    private TextView changeNumber;
    private OuterMopImageView imageView;
    private AppCompatTextView loginTv;
    private TextView passportTipTermAgree;
    private AppCompatCheckBox checkbox;
    private AppCompatTextView otherTextView;

    private MobileOperatorLoginConstract.Presenter mobileOperatorLoginPresenter;

    /**
     * Starts empty and stays empty when there is no saved state and no operator hook. onResume
     * then fails to parse it and falls back to type 0, and initViews sets none of the three
     * operator term texts.
     */
    private String operatorType = "";
    /**
     * Kept across recreation through onSaveInstanceState; refreshSecurityPhoneView overwrites it
     * only with a non-empty value.
     */
    private String phoneNumber;

    /**
     * Holds the checkbox state under "passport_operator_checkbox". initViews reads it and the
     * checked-change listener writes it, so the choice outlives this fragment.
     */
    private CIPStorageCenter cipStorageCenter;

    private OperatorLoginUtil operatorLoginUtil;
    private AppCompatImageView guideGifView;

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        // The presenter is created here, before initViews, which calls loadDatas and triggerLogin
        // on it.
        mobileOperatorLoginPresenter = new MobileOperatorLoginPresenter(this, this);
        // A restored bundle takes precedence, so a recreated page keeps the operator and number it
        // showed rather than asking the hook again.
        if (savedInstanceState != null) {
            operatorType = savedInstanceState.getString("operatorType");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            if (PassportPlugins.getInstance().getCurrentOperatorHook() != null) {
                operatorType = PassportPlugins.getInstance().getCurrentOperatorHook().getOperator();
            }
        }

        LoganManager.w("OuterMobileOperatorFragment.initVaribles",
                savedInstanceState != null ? "savedInstanceState isn't null" : "savedInstanceState is null",
                "operatorType is : " + operatorType);
        cipStorageCenter = CIPStorageCenter.instance(getContext(), "homepage_passport", 2);
        operatorLoginUtil = OperatorLoginUtil.getInstance(ContextSingleton.getInstance());
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        imageView = view.findViewById(OnekeyLoginIds.image);
        loginTv = view.findViewById(OnekeyLoginIds.login);
        checkbox = view.findViewById(OnekeyLoginIds.passport_mobile_operator_checkbox);
        View tipView;
        // The tap target for toggling the checkbox depends on the big-hot-area config: either the
        // tip view alone or its whole container.
        if (PassportConfig.isBigHotArea()) {
            tipView = view.findViewById(OnekeyLoginIds.passport_mobile_operator_tip_view);
        } else {
            tipView = view.findViewById(OnekeyLoginIds.passport_mobile_operator_tip_container);
        }
        passportTipTermAgree = view.findViewById(OnekeyLoginIds.passport_mobile_operator_tip_term_agree);
        phoneNumberTv = view.findViewById(OnekeyLoginIds.phone_number);

        loginTv.setOnClickListener(this);
        changeNumber = view.findViewById(OnekeyLoginIds.change_number);
        changeNumber.setOnClickListener(this);

        otherTextView = view.findViewById(OnekeyLoginIds.passport_chinamobile_service);
        otherTextView.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the entry's space in the layout, so the rest of the
        // layout does not shift.
        if (!OAuthCenter.INSTANCE.isNeedShowThirdLogin(LoginRecord.LoginType.CHINA_MOBILE)) {
            otherTextView.setVisibility(View.INVISIBLE);
        }

        guideGifView = view.findViewById(OnekeyLoginIds.guide_gif);
        // Only the codes "0", "1" and "2" pick a term text and report a module show; any other
        // code keeps the layout's default text.
        if (TextUtils.equals(operatorType, "0")) {
            MetricsUtil.reportModuleShow("china_tele");
            passportTipTermAgree.setText(OnekeyLoginStrings.passport_china_telecom_term_agreed);
        } else if (TextUtils.equals(operatorType, "1")) {
            MetricsUtil.reportModuleShow("china_mobile");
            passportTipTermAgree.setText(OnekeyLoginStrings.passport_china_mobile_term_agreed);
        } else if (TextUtils.equals(operatorType, "2")) {
            MetricsUtil.reportModuleShow("china_unicom");
            passportTipTermAgree.setText(OnekeyLoginStrings.passport_china_unicom_term_agreed);
        }
        // Computed once and captured by the checkbox listener and the privacy setup below. The
        // listener's funnel report calls getLoginType again with the current operatorType.
        final String loginType = operatorLoginUtil.getLoginType(operatorType);

        passportTipTermAgree.setOnClickListener(privacyClickListener);
        // ClickRouter kind 0 calls toggleCheckbox on this fragment, so tapping the tip area flips
        // the box.
        tipView.setOnClickListener(new ClickRouter(this, 0));

        // The stored state is applied before the change listener is attached, so restoring it does
        // not write it back or send a checkbox click report.
        setCheckBox(checkbox, cipStorageCenter.getBoolean("passport_operator_checkbox", false));
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            cipStorageCenter.setBoolean("passport_operator_checkbox", isChecked);
            LoginFunnelManager.getInstance().selectCheckboxReport(getActivity(), isChecked ? "勾选" : "取消", operatorLoginUtil.getLoginType(operatorType));
            reportClickCheckBox(loginType, isChecked);
        });

        // Must run before any login click, since the privacy flow started from onClick depends on
        // the loginImpl callbacks set here.
        initLoginImpl();

        PassportLinkMovementMethod movementMethod = new PassportLinkMovementMethod();
        passportTipTermAgree.setMovementMethod(movementMethod);
        setClickPrivacyListener(movementMethod, loginType);
        SpannableHelper.removeUrlLinkUnderLine(passportTipTermAgree);

        // Runs after phoneNumberTv is bound, so a refreshSecurityPhoneView call that results from
        // this load can fill the number.
        mobileOperatorLoginPresenter.loadDatas();

        imageView.requestImage();
        loadGuide(view);

        // Only for this exact device model string, the image height is forced to 170dp converted
        // to pixels by the screen density.
        if (android.os.Build.MODEL.equals("Pixel 2")) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            params.height = Utils.dip2px(getContext(), 170f);
            imageView.setLayoutParams(params);
        }

        checkLoginVisible(loginTv, loginType);

    }

    @Override
    public void onClick(View v) {
        // Any handled click hides the guide animation at once, before the delayed GifHandler
        // message arrives.
        guideGifView.setVisibility(View.GONE);
        if (v == loginTv) {
            MetricsUtil.reportLoginBtn(operatorLoginUtil.getLoginType(operatorType), "点击");
            LoginFunnelManager.getInstance().loginButtonReport(getActivity(), checkbox.isChecked(), Utils.getLoginStatus(operatorType));
            // With the box unchecked, login is deferred to the privacy flow. A null OAuth type is
            // passed here, while the third-party path passes item.type.
            if (!checkbox.isChecked()) {
                clickLoginWithNoPrivacy(passportTipTermAgree, checkbox, operatorType, operatorLoginUtil.getLoginType(operatorType), null);
                return;
            }
            triggerLoginInternal();
        } else if (v == changeNumber) {
            com.sankuai.meituan.navigation.Navigation.findNavController(loginTv).navigate(OuterLoginNavigateType.OuterDynamicAccount.navigationId(), null);
            MetricsUtil.reportSwitchLoginTypeBtnV2(operatorLoginUtil.getLoginType(operatorType), "换号");
        } else if (v == otherTextView) {
            gotoOtherLogin();
            MetricsUtil.reportSwitchLoginTypeBtnV2(operatorLoginUtil.getLoginType(operatorType), "使用其他方式登录");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run without initVaribles having created the presenter.
        if (mobileOperatorLoginPresenter != null) {
            mobileOperatorLoginPresenter.onViewDestroy();
        }
    }

    @Override
    public void onResume() {
        // The page type is set before super.onResume, so anything reported during the base class's
        // resume sees the operator page.
        MetricsUtil.setLoginPageType(LoginFunnelManager.PAGE_INFO_OPERATOR);
        super.onResume();
        // Example: operatorType "1" gives type 1. An empty or non-numeric code throws inside the
        // try, is only logged, and the page view is reported with type 0.
        int type = 0;
        try {
            type = Integer.parseInt(operatorType);
            LoganManager.w("OuterMobileOperatorFragment.onResume", "type is : ", String.valueOf(type));
        } catch (Exception e) {
            LoganManager.w("OuterMobileOperatorFragment.onResume", "exception", "");
        }
        LoginFunnelManager.getInstance().pageView(getActivity(), LoginFunnelManager.PAGE_INFO_OPERATOR, type);
        LoganManager.w("OuterMobileOperatorFragment.onResume", "operatorType is : ", String.valueOf(type));

        // With accessibility enabled, the term text is rebuilt with clickable spans for the
        // current operator. This runs on every resume and reuses the text as it currently stands.
        if (isAccessibilityEnable && passportTipTermAgree != null && passportTipTermAgree.getText() != null) {
            passportTipTermAgree.setText(Utils.getClickableSpan(getContext(), passportTipTermAgree.getText().toString(), operatorType));
        }
        // reportLoginPageCostTime
        FragmentActivity activity = getActivity();
        // Page load cost time is reported only when the host is LoginActivity, because its start
        // time and loading flag come from there.
        if (activity instanceof LoginActivity) {
            LoginActivity loginActivity = (LoginActivity) activity;
            MetricsUtil.reportLoginPageCostTime(loginActivity.getLoginPageStartTime(), loginActivity.isNeedLoading());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initVaribles so a recreated fragment skips the operator hook.
        outState.putString("operatorType", operatorType);
        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping hides the guide, so it does not reappear when the page is resumed.
        guideGifView.setVisibility(View.GONE);
    }

    @Override
    public void refreshSecurityPhoneView(String phoneNumber) {
        // An empty number keeps the earlier one, for example the value restored from the bundle,
        // and that one is masked and shown again.
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = phoneNumber;
        }
        // Null until initViews has bound the views, so an earlier call only stores the number.
        if (phoneNumberTv != null) {
            phoneNumberTv.setText(OperatorLoginDialogUtils.setMaskPhoneNum(this.phoneNumber));
        }
    }

    private void goToThird(String oauthType, String oauthName) {
        // A null intent means no login service was found for this OAuth type, and the user sees a
        // snackbar naming it instead.
        Intent intent = ServiceLoaderUtils.createOAuthLoginIntent(oauthType);
        if (intent == null) {
            //没有获取到登录服务
            PassportSnackbarBuilder.makeSnackBar(getView(), getResources().getString(R.string.passport_index_wechat_error, oauthName)).show();
        } else {
            // The multi-task login extra from the host activity is copied onto the OAuth intent
            // only when it is non-empty.
            if (getActivity() != null && getActivity().getIntent() != null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("mmpMultiTaskLogin"))) {
                intent.putExtra("mmpMultiTaskLogin", getActivity().getIntent().getStringExtra("mmpMultiTaskLogin"));
            }
            // Request code 1; the result returns through onActivityResult, which hands it to
            // ServiceLoaderUtils.
            startActivityForResult(intent, 1);
        }
        // Reported with checked=true whether or not the intent was found.
        LoginFunnelManager.getInstance().loginButtonReport(getActivity(), true, oauthName + "登录");
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        // Handles taps on the bottom list. The tag is matched against the two OAuth types from
        // getData; any other tag is treated as a navigation label and mapped through
        // OuterLoginNavigateType.from.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && (v.getTag().equals(OAuthItem.WEIXIN.type) || v.getTag().equals(OAuthItem.QQ.type))) {
                    OAuthItem item = OAuthItem.from(v.getTag().toString());
                    if (item == null) {
                        return;
                    }
                    MetricsUtil.reportLoginBtn(item.type, "点击");
                    if (!checkbox.isChecked()) {
                        // The tag is passed as the login type and item.type as the OAuth type, so
                        // onAgreePrivacy can later resume this OAuth login.
                        clickLoginWithNoPrivacy(passportTipTermAgree, checkbox, operatorType, String.valueOf(v.getTag()), item.type);
                        LoginFunnelManager.getInstance().loginButtonReport(getActivity(), false, item.name + "登录");
                    } else {
                        goToThird(item.type, item.name);
                    }
                } else {
                    com.sankuai.meituan.navigation.Navigation.findNavController(otherTextView).navigate(OuterLoginNavigateType.from((String) v.getTag()).navigationId(), null);
                    MetricsUtil.reportBottomSwitch(OAuthItem.VERIFICATION_PASSWORD.type);
                }
            }
        };
    }

    private void gotoOtherLogin() {
        new OuterOtherLoginDialogFragment().show(getChildFragmentManager(), "");
    }

    @Override
    public List<KeyValue> getData() {
        // The SMS code entry is always first. Each OAuth entry is added only when third-party
        // login is shown, its app is installed and dynamic config enables it, so the list holds
        // one to three items.
        ArrayList<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue(OuterLoginNavigateType.OuterDynamicAccount.navigationLabel(), Param.create("手机验证码登录")));
        if (ServiceLoaderUtils.showThirdLogin() && Utils.isWeChatAppInstall() && LoginDynamicConfigUtil.getInstance().enableLogin("wechat_login")) {
            list.add(new KeyValue(OAuthItem.WEIXIN.type, Param.create("微信登录")));
        }

        if (ServiceLoaderUtils.showThirdLogin() && Utils.isQQAppInstall() && LoginDynamicConfigUtil.getInstance().enableLogin("qq_login")) {
            list.add(new KeyValue(OAuthItem.QQ.type, Param.create("QQ登录")));
        }
        return list;
    }

    @Override
    public void showLoading() {
        // Both calls use the child fragment manager, so hideLoading removes the dialog that
        // showLoading added.
        ProgressDialogFragment.showProgressDialog(getChildFragmentManager(), OnekeyLoginStrings.passport_login_loading);
    }

    @Override
    public void hideLoading() {
        ProgressDialogFragment.hideProgressDialog(getChildFragmentManager());
    }

    @Override
    public void handleLoginFail(String message, int code) {
        // Failure handling is delegated along with the presenter, so the helper can act on the
        // presenter as well as on this view.
        OperatorLoginResultUtil.loginFailed(message, code, this, mobileOperatorLoginPresenter);
    }

    @Override
    public void showMessageView(int msgResId) {
        PassportSnackbarBuilder.makeSnackBar(getActivity(), msgResId).show();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.passport_fragment_operator_outer;
    }

    protected void initLoginImpl() {
        // onAgreePrivacy checks the box first, then resumes the deferred action. A non-empty
        // argument that names an OAuth item starts that OAuth login, an unknown one does nothing
        // more, and an empty one starts operator login.
        loginImpl = new ILoginImpl() {
            @Override
            public void onAgreePrivacy(@NonNull String paramString) {
                setCheckBox(checkbox, true);
                if (!TextUtils.isEmpty(paramString)) {
                    OAuthItem item = OAuthItem.from(paramString);
                    if (item == null) {
                        return;
                    }
                    goToThird(item.type, item.name);
                } else {
                    triggerLoginInternal();
                    LoginFunnelManager.getInstance().loginButtonReport(getActivity(), checkbox.isChecked(), Utils.getLoginStatus(operatorType));
                }
            }

            @Override
            public void onClickPrivacy(View view) {
                // A CompoundButton toggles itself, so the box is flipped and reported here only
                // when a different view was clicked. The accessibility event makes that click get
                // announced as a click on the checkbox.
                boolean isSelected = checkbox != null && checkbox.isChecked();
                if (!(view instanceof CompoundButton) && checkbox != null) {
                    checkbox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                    setCheckBox(checkbox, !isSelected);
                    LoginFunnelManager.getInstance().selectCheckboxReport(getActivity(), !isSelected ? "勾选" : "取消", operatorLoginUtil.getLoginType(operatorType));
                }
            }
        };
    }

    /**
     * toggle changes the checked state, which fires the checked-change listener from initViews, so
     * the new state is stored and reported.
     */
    public static void toggleCheckbox(OuterMobileOperatorFragment outerMobileOperatorFragment, View view) {
        outerMobileOperatorFragment.checkbox.toggle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The AOP hooks wrap both the super call and the ServiceLoaderUtils dispatch, which
        // receives the OAuth result started in goToThird.
        ActivityResultAOP.beforeOnActivityResultFragmentV4();
        ActivityResultAOP.beforeOnActivityResultFragmentX();
        super.onActivityResult(requestCode, resultCode, data);
        ServiceLoaderUtils.onActivityResult(this, "OuterMobileIndexFragment", requestCode, resultCode, data);
        ActivityResultAOP.afterOnActivityResultFragmentV4();
        ActivityResultAOP.afterOnActivityResultFragmentX();

    }

    private void loadGuide(View view) {
        // The guide animation plays once: on load it is set on guideGifView, limited to one loop,
        // started, and a hide message is posted for 4000 ms later. A failed load changes nothing.
        PassportPlugins.getInstance().getImageDownloadHook().downloadGif("http://images.example/scarlett/db4091b029f993acf834a8717e110332421410.gif",
                new ImageDownloadHook.GifDownloadCallbacks() {
                    @Override
                    public void onResourceReady(GifDrawable gifDrawable) {
                        guideGifView.setImageDrawable(gifDrawable);
                        gifDrawable.setLoopCount(1);
                        gifDrawable.start();
                        // The handler holds the fragment only weakly, so the 4-second pending
                        // message does not keep a destroyed fragment alive.
                        new GifHandler(OuterMobileOperatorFragment.this).sendEmptyMessageDelayed(GUIDE_GIF_STOP, 4000);
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
    }

    private static class GifHandler extends Handler {

        /**
         * get returns null once the fragment has been collected, and handleMessage then does
         * nothing.
         */
        private WeakReference<OuterMobileOperatorFragment> weakReference;

        public GifHandler(OuterMobileOperatorFragment outerMobileOperatorFragment) {
            weakReference = new WeakReference<>(outerMobileOperatorFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The view may already be hidden by a click or onStop, and hiding it again has no
                // further effect.
                case GUIDE_GIF_STOP: {
                    OuterMobileOperatorFragment outerMobileOperatorFragment = weakReference.get();
                    if (outerMobileOperatorFragment != null && outerMobileOperatorFragment.guideGifView != null) {
                        outerMobileOperatorFragment.guideGifView.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
            }
        }
    }

    /**
     * Both the login button path and onAgreePrivacy start operator login through this method.
     */
    private void triggerLoginInternal() {
        mobileOperatorLoginPresenter.triggerLogin();
    }

}
