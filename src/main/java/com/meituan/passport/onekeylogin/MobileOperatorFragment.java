/*
 * Drives a one-tap carrier login screen that shows the carrier's tip and agreement text, a masked
 * phone number with an avatar, a login button and a change-number link, and gates login on a
 * privacy checkbox. The operator type and fallback icon come from the current operator hook on
 * first creation and from saved state after recreation. The fragment is the presenter's view:
 * loading, messages, failures and the phone number come in through the contract methods.
 * Third-party entries registered in addView call back into callback before they proceed.
 * Subclasses change behaviour through the protected addView, checkboxUnchecked, initLoginImpl and
 * getLayoutId.
 */
package com.meituan.passport.onekeylogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.privacy.aop.ActivityResultAOP;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ILoginImpl;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.OAuthCenter;
import com.meituan.passport.login.fragment.presenter.MobileOperatorLoginConstract;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.ReSizeDownloadHook;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.sso.SSOSharePrefrenceHelper;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.OauthUtil;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.StatisticsUtils;
import com.meituan.passport.utils.Utils;
import com.squareup.picasso.SizeReadyCallback;

import java.util.HashMap;

import mtscan.android.meituan.com.onekeylogin.OnekeyLoginIds;
import mtscan.android.meituan.com.onekeylogin.LayoutIds;
import mtscan.android.meituan.com.onekeylogin.OnekeyLoginStrings;

public class MobileOperatorFragment extends BasePassportFragment implements View.OnClickListener,
        MobileOperatorLoginConstract.View, OAuthCenter.onClickCallback {
    private static final String LOG_TAG = MobileOperatorFragment.class.getName();

    protected TextView serviceText;
    protected MobileOperatorLoginConstract.Presenter mobileOperatorLoginPresenter;
    protected OperatorLoginUtil operatorLoginUtil;

    private ImageView avatarView;
    private int imageDrawableResId;
    private View passportCenterTips;
    protected View privacyTips;
    protected AppCompatCheckBox checkBox;
    protected TextView passportTipTermAgree;
    protected TextView loginTv;
    protected String operatorType = "";
    private TextView phoneNumberTv;
    private TextView changeNumber;
    private String phoneNumber;

    /**
     * Image hook callback for the avatar: it asks for a 74 dp square and falls back to the
     * operator icon when loading fails. The null checks cover callbacks that arrive while no
     * avatar view is assigned.
     */
    private class ReSizeDownload extends ReSizeDownloadHook {
        @Override
        public void getSize(SizeReadyCallback sizeCallback) {
            sizeCallback.onSizeReady(Utils.dip2px(getContext(), 74.0F), Utils.dip2px(getContext(), 74.0F));
        }

        @Override
        public void onLoadFailed() {
            if (avatarView != null) {
                avatarView.setImageResource(imageDrawableResId);
            }
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            if (avatarView != null) {
                avatarView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Starts login through the presenter, then records a confirmed login click and two click
     * events. It is called when the box is already ticked or has just been ticked in
     * onAgreePrivacy.
     */
    private void execLogin() {
        OperatorLoginResultUtil.triggerLoginInternal(mobileOperatorLoginPresenter);
        LoginFunnelManager.getInstance().loginButtonReport(getActivity(), true, Utils.getLoginStatus(operatorType));
        StatisticsUtils.clickEvent(MobileOperatorFragment.this, "b_978tvyjh", "c_gdkxlx2v");
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("operator_type", operatorType);
        StatisticsUtils.clickEvent(MobileOperatorFragment.this, "b_7036d6g6", "c_lfb1eao8", hm);
    }

    @Override
    public boolean callback(String uniqueCode) {
        if (checkBox != null && !checkBox.isChecked()) {
            clickLoginWithNoPrivacy(passportTipTermAgree, privacyTips, operatorType, operatorLoginUtil.getLoginType(operatorType), uniqueCode);
            return false;
        }
        return true;
    }

    /**
     * Default response to a login tap with the box unticked: it records an unconfirmed click and
     * shows the privacy prompt with no unique code, unlike callback.
     */
    protected void checkboxUnchecked() {
        LoginFunnelManager.getInstance().loginButtonReport(getActivity(), false, Utils.getLoginStatus(operatorType));
        clickLoginWithNoPrivacy(passportTipTermAgree, privacyTips, operatorType, operatorLoginUtil.getLoginType(operatorType), null);
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        // After recreation all three values come from saved state, matching onSaveInstanceState.
        // On first creation they come from the operator hook, and with no hook operatorType stays
        // "" and the icon id stays 0.
        if (savedInstanceState != null) {
            imageDrawableResId = savedInstanceState.getInt("imageDrawableResId");
            operatorType = savedInstanceState.getString("operatorType");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            if (PassportPlugins.getInstance().getCurrentOperatorHook() != null) {
                imageDrawableResId = PassportPlugins.getInstance().getCurrentOperatorHook().getLauncherIcon();
                operatorType = PassportPlugins.getInstance().getCurrentOperatorHook().getOperator();
            }
        }
        LoganManager.w("MobileOperatorFragment.initVaribles", savedInstanceState == null ? "savedInstanceState is null" : "savedInstanceState isn't null", "operatorType is : " + operatorType);
        // Created here, before initViews, which calls loadDatas and reads the login type through
        // operatorLoginUtil.
        mobileOperatorLoginPresenter = new MobileOperatorLoginPresenter(this, this);
        operatorLoginUtil = OperatorLoginUtil.getInstance(NamedThreadFactory.getContext());
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // One map with the operator type serves the view events below.
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("operator_type", operatorType);
        StatisticsUtils.viewEvent(MobileOperatorFragment.this, "b_uqf59186", "c_gdkxlx2v", hm);
        // Runs before checkBox and the other fields are looked up, so an override must not read
        // them at this point.
        addView(view);
        // The tips container differs when the big hot area config is on; taps on it, on the
        // agreement text and on the checkbox all go to one listener.
        passportCenterTips = view.findViewById(PassportConfig.isBigHotArea() ? OnekeyLoginIds.passport_operator_center_tips : OnekeyLoginIds.passport_operator_tips_container);
        checkBox = view.findViewById(OnekeyLoginIds.passport_mobile_operator_checkbox);
        privacyTips = view.findViewById(OnekeyLoginIds.passport_account_privacy_tips);
        passportTipTermAgree = view.findViewById(OnekeyLoginIds.passport_mobile_operator_tip_term_agree);
        serviceText = view.findViewById(OnekeyLoginIds.passport_chinamobile_service);
        passportCenterTips.setOnClickListener(privacyClickListener);
        passportTipTermAgree.setOnClickListener(privacyClickListener);
        checkBox.setOnClickListener(privacyClickListener);
        // Installs the handlers that privacy taps and agreement go through.
        initLoginImpl();
        avatarView = view.findViewById(OnekeyLoginIds.image);
        phoneNumberTv = view.findViewById(OnekeyLoginIds.phone_number);
        loginTv = view.findViewById(OnekeyLoginIds.login);
        loginTv.setOnClickListener(this);
        StatisticsUtils.viewEvent(MobileOperatorFragment.this, "b_kpxy14rd", "c_lfb1eao8", hm);

        changeNumber = view.findViewById(OnekeyLoginIds.change_number);
        changeNumber.setOnClickListener(this);
        StatisticsUtils.viewEvent(MobileOperatorFragment.this, "b_group_nyuhpvw8_mv", "c_lfb1eao8", hm);
        // Per the resource names, "0", "1" and "2" select the telecom, mobile and unicom texts and
        // module-show metrics. Any other value, "" or null included, leaves the layout's texts and
        // reports nothing.
        if (TextUtils.equals(operatorType, "0")) {
            MetricsUtil.reportModuleShow("china_tele");
            serviceText.setText(OnekeyLoginStrings.passport_china_telecom_login_tip);
            passportTipTermAgree.setText(OnekeyLoginStrings.passport_china_telecom_term_agreed);
        } else if (TextUtils.equals(operatorType, "1")) {
            MetricsUtil.reportModuleShow("china_mobile");
            serviceText.setText(OnekeyLoginStrings.passport_china_mobile_login_tip);
            passportTipTermAgree.setText(OnekeyLoginStrings.passport_china_mobile_term_agreed);
        } else if (TextUtils.equals(operatorType, "2")) {
            MetricsUtil.reportModuleShow("china_unicom");
            serviceText.setText(OnekeyLoginStrings.passport_unicom_login_tip);
            passportTipTermAgree.setText(OnekeyLoginStrings.passport_china_unicom_term_agreed);
        }
        // The login type derived from the operator type keys the privacy, checkbox, visibility and
        // phone-number checks below.
        String loginType = operatorLoginUtil.getLoginType(operatorType);
        PassportLinkMovementMethod movementMethod = new PassportLinkMovementMethod();
        passportTipTermAgree.setMovementMethod(movementMethod);
        SpannableHelper.removeUrlLinkUnderLine(passportTipTermAgree);
        setClickPrivacyListener(movementMethod, loginType);
        setCheckBoxListener(checkBox, loginType);
        // Starts the presenter's data load once the views it may update have been looked up.
        mobileOperatorLoginPresenter.loadDatas();
        checkLoginVisible(loginTv, loginType);
        checkKeyMsgShown(phoneNumberTv, loginType, LoginFunnelManager.getInstance().getRealType(loginType));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultAOP.beforeOnActivityResultFragmentV4();
        ActivityResultAOP.beforeOnActivityResultFragmentX();
        // Request code 1 goes to the service loader under the CHINA_MOBILE code and other codes go
        // to the base class; the AOP calls wrap both branches.
        if (requestCode == 1) {
            ServiceLoaderUtils.onActivityResult(this, LoginRecord.LoginType.CHINA_MOBILE.uniqueCode(), requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        ActivityResultAOP.afterOnActivityResultFragmentV4();
        ActivityResultAOP.afterOnActivityResultFragmentX();
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> hm = new HashMap<>();
        // The login tap is reported before the checkbox check, so unticked taps are counted too.
        // The change-number branch leaves for the other login screen whether or not the box is
        // ticked.
        if (v == loginTv) {
            MetricsUtil.reportLoginBtn(operatorLoginUtil.getLoginType(operatorType), "点击");
            if (checkBox != null && !checkBox.isChecked()) {
                checkboxUnchecked();
            } else {
                execLogin();
            }
        } else if (v == changeNumber) {
            OperatorLoginResultUtil.gotoOtherLogin(getActivity());
            hm.put("operator_type", operatorType);
            StatisticsUtils.clickEvent(MobileOperatorFragment.this, "b_group_nyuhpvw8_mc", "c_lfb1eao8", hm);
            MetricsUtil.reportSwitchLoginTypeBtnV2(operatorLoginUtil.getLoginType(operatorType), "换号");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initVaribles created the presenter.
        if (mobileOperatorLoginPresenter != null) {
            mobileOperatorLoginPresenter.onViewDestroy();
        }
    }

    @Override
    public void onResume() {
        MetricsUtil.setLoginPageType(LoginFunnelManager.PAGE_INFO_OPERATOR);
        super.onResume();
        // Parsed for the page-view report: a non-numeric, empty or null type is logged and
        // reported as 0, e.g. "2" reports 2 and "" reports 0.
        int type = 0;
        try {
            type = Integer.parseInt(operatorType);
        } catch (Exception e) {
            LoganManager.w("MobileOperatorFragment.onResume", "exception", "");
        }
        LoginFunnelManager.getInstance().pageView(getActivity(), LoginFunnelManager.PAGE_INFO_OPERATOR, type);
        LoganManager.w("MobileOperatorFragment.onResume", "operatorType is : ", String.valueOf(type));
        // With accessibility enabled, the agreement text is replaced by a clickable span built
        // from its current text and the operator type.
        if (isAccessibilityEnable) {
            if (passportTipTermAgree != null && passportTipTermAgree.getText() != null) {
                passportTipTermAgree.setText(Utils.getClickableSpan(getContext(), passportTipTermAgree.getText().toString(), operatorType));
            }
        }

        // Page load time is reported only under LoginActivity, which supplies the start time and
        // the loading flag.
        FragmentActivity activity = getActivity();
        if (activity instanceof LoginActivity) {
            LoginActivity loginActivity = (LoginActivity) activity;
            MetricsUtil.reportLoginPageCostTime(loginActivity.getLoginPageStartTime(), loginActivity.isNeedLoading());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys here must match those read in initVaribles.
        super.onSaveInstanceState(outState);
        outState.putInt("imageDrawableResId", imageDrawableResId);
        outState.putString("operatorType", operatorType);
        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    public void refreshSecurityPhoneView(String phone) {
        // An empty phone keeps the previous number, such as one restored from saved state, so the
        // masked text and avatar lookup still use it.
        if (!TextUtils.isEmpty(phone)) {
            phoneNumber = phone;
        }
        if (phoneNumberTv != null) {
            phoneNumberTv.setText(OperatorLoginDialogUtils.setMaskPhoneNum(phoneNumber));
        }
        // The cached avatar URL is looked up by phone number. With none, or when the download
        // fails in ReSizeDownload, the operator icon is shown.
        String avatarUrl = SSOSharePrefrenceHelper.getUserAvatarUrl(getContext(), phoneNumber);
        if (!TextUtils.isEmpty(avatarUrl)) {
            PassportPlugins.getInstance().getImageDownloadHook().downloadBitmap(avatarUrl, new ReSizeDownload());
        } else {
            if (avatarView != null) {
                avatarView.setImageResource(imageDrawableResId);
            }
        }
    }

    /**
     * Registers the third-party entries with this fragment as the click callback, so callback can
     * hold them back until the box is ticked.
     */
    protected void addView(View view) {
        OAuthCenter.INSTANCE.addThirdLogin(this, LoginRecord.LoginType.CHINA_MOBILE.uniqueCode(), this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.passport_fragment_operator;
    }

    @Override
    public void handleLoginFail(String msg, int err) {
        OperatorLoginResultUtil.loginFailed(msg, err, this, mobileOperatorLoginPresenter);
    }

    @Override
    public void hideLoading() {
        // Uses the child fragment manager, the same one showLoading adds the dialog to.
        ProgressDialogFragment.hideProgressDialog(getChildFragmentManager());
    }

    protected void initLoginImpl() {
        loginImpl = new ILoginImpl() {
            @Override
            public void onClickPrivacy(View v) {
                boolean isSelect = false;
                if (checkBox != null && checkBox.isChecked()) {
                    isSelect = true;
                }
                if (!(v instanceof CompoundButton)) {
                    setCheckBox(checkBox, !isSelect);
                    checkBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                    isSelect = !isSelect;
                }
                LoginFunnelManager.getInstance().selectCheckboxReport(getActivity(), isSelect ? "勾选" : "取消", operatorLoginUtil.getLoginType(operatorType));
            }

            @Override
            public void onAgreePrivacy(@NonNull String name) {
                setCheckBox(checkBox, true);
                if (!TextUtils.isEmpty(name)) {
                    //第三方授权登录
                    OAuthItem item = OAuthItem.from(name);
                    if (item != null) {
                        OauthUtil.gotoWXOrQQLogin(MobileOperatorFragment.this, item.type,
                                item.name);
                    }
                } else {
                    execLogin();
                }
            }
        };
    }


    @Override
    public void showLoading() {
        // Shown in the child fragment manager so hideLoading can find and dismiss it.
        ProgressDialogFragment.showProgressDialog(getChildFragmentManager(), OnekeyLoginStrings.passport_login_loading);
    }

    @Override
    public void showMessageView(int errCodeId) {
        PassportSnackbarBuilder.makeSnackBar(getActivity(), errCodeId).show();
    }
}
