package com.meituan.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.onekeylogin.OperatorLoginResultUtil;
import com.meituan.passport.pojo.CountryData;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * The base of the passport pages: it builds the page from getLayoutId, initVaribles and
 * initViews, and holds the privacy agreement handling they share (the checkbox, the agreement
 * prompt shown when the user logs in without ticking it, and the statistics of both).
 */
public abstract class BasePassportFragment extends Fragment {
    /** ILoginImpl or IElderLoginImpl: what the page does on privacy clicks and agreement. */
    protected Object loginImpl;
    protected boolean isAccessibilityEnable;
    protected boolean isCheckBoxChecked;
    private String privacyLoginType;

    protected final View.OnClickListener privacyClickListener = v -> {
        if (loginImpl instanceof ILoginImpl) {
            ((ILoginImpl) loginImpl).onClickPrivacy(v);
        } else if (loginImpl instanceof IElderLoginImpl) {
            ((IElderLoginImpl) loginImpl).onClickPrivacy(v);
        }
    };

    protected abstract int getLayoutId();

    protected abstract void initVaribles(Bundle savedInstanceState);

    protected abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAccessibilityEnable = Utils.isAccessibilityService();
        initVaribles(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    /**
     * A country chosen on the country-code page; the base ignores it.
     */
    protected void onCountryInfoGet(CountryData countryData) {
    }

    /**
     * Reports the key message (the number or text the user must see) once it is shown.
     */
    protected void checkKeyMsgShown(TextView textView, String loginType, String currentPage) {
        if (textView != null && textView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(textView.getText())) {
            MetricsUtil.reportUserKeyMsgShow(loginType, currentPage, textView.getText().toString());
        }
    }

    /**
     * Reports that the login button is shown.
     */
    protected void checkLoginVisible(TextView loginView, String loginType) {
        if (loginView != null && loginView.getVisibility() == View.VISIBLE) {
            MetricsUtil.reportLoginBtn(loginType, "展示");
        }
    }

    protected void setCheckBox(AppCompatCheckBox checkBox, boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    protected void setCheckBoxListener(AppCompatCheckBox checkBox, String loginType) {
        privacyLoginType = loginType;
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> reportClickCheckBox(loginType, isChecked));
        }
    }

    protected void reportClickCheckBox(String loginType, boolean isChecked) {
        MetricsUtil.reportPrivacyCheckboxLinkBtn(loginType, LoginFunnelManager.getInstance().getRealType(loginType),
                isChecked ? "勾选" : "取消", false);
    }

    /**
     * Reports taps on the agreement links of the term text.
     */
    protected void setClickPrivacyListener(PassportLinkMovementMethod movementMethod, String loginType) {
        privacyLoginType = loginType;
        if (movementMethod != null) {
            movementMethod.setMgeListener(() -> handleLinkClick(this, loginType));
        }
    }

    public static void handleLinkClick(BasePassportFragment fragment, String loginType) {
        MetricsUtil.reportPrivacyCheckboxLinkBtn(loginType, LoginFunnelManager.getInstance().getRealType(loginType), "协议链接", false);
    }

    /**
     * Login was tapped with the agreement unticked: the tips shake and the agreement prompt
     * shows the term text. Agreeing goes on through loginImpl.onAgreePrivacy with the third-party
     * login's code (empty for the page's own login).
     */
    protected void clickLoginWithNoPrivacy(TextView termView, View privacyTips, String operatorType, String loginType, String uniqueCode) {
        shake(privacyTips);
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        LoginFunnelManager.getInstance().privacyDialogShow(activity, loginType);
        MetricsUtil.reportPrivacyDialog(loginType, 0, false);
        CharSequence terms = termView != null ? termView.getText() : "";
        ConfirmDialog.Builder.getInstance()
                .setTitle(Utils.getString(activity, R.string.passport_privacy_dialog_title))
                .setMessage(terms)
                .setAgreeButtonText(Utils.getString(activity, R.string.passport_privacy_dialog_agree))
                .setAgreeButtonClickListener(v -> {
                    LoginFunnelManager.getInstance().privacyDialogReport(activity, "同意", loginType);
                    MetricsUtil.reportPrivacyDialog(loginType, 1, false);
                    if (loginImpl instanceof ILoginImpl) {
                        ((ILoginImpl) loginImpl).onAgreePrivacy(uniqueCode == null ? "" : uniqueCode);
                    }
                })
                .setRejectButtonText(Utils.getString(activity, R.string.passport_privacy_dialog_reject))
                .setRejectButtonClickListener(v -> LoginFunnelManager.getInstance().privacyDialogReport(activity, "不同意", loginType))
                .build()
                .show(getChildFragmentManager(), "privacyDialog");
    }

    /**
     * The elder pages' agreement prompt: agreeing ticks the box through the page and runs onAgree.
     */
    protected void clickElderLoginWithNoPrivacy(String operatorType, String loginType, View.OnClickListener onAgree) {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        LoginFunnelManager.getInstance().commonPrivacyDialogShow(activity, loginType);
        ConfirmDialog.Builder.getInstance()
                .setTitle(Utils.getString(activity, R.string.passport_privacy_dialog_title))
                .setMessage(Utils.getClickableSpan(activity, Utils.getString(activity, R.string.passport_privacy_dialog_terms), operatorType))
                .setAgreeButtonText(Utils.getString(activity, R.string.passport_privacy_dialog_agree))
                .setAgreeButtonClickListener(v -> {
                    LoginFunnelManager.getInstance().commonPrivacyDialogReport(activity, "同意", loginType);
                    if (loginImpl instanceof IElderLoginImpl) {
                        ((IElderLoginImpl) loginImpl).setCheckboxStatus(true);
                    }
                    if (onAgree != null) {
                        onAgree.onClick(v);
                    }
                })
                .setRejectButtonText(Utils.getString(activity, R.string.passport_privacy_dialog_reject))
                .setRejectButtonClickListener(v -> LoginFunnelManager.getInstance().commonPrivacyDialogReport(activity, "不同意", loginType))
                .build()
                .show(getChildFragmentManager(), "elderPrivacyDialog");
    }

    /**
     * Leaves this login page for the other login pages, handing on the arguments.
     */
    protected void showOtherLoginFragment(View anchor, Bundle arguments, LoginRecord.LoginType from, String source) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Bundle extras = arguments == null ? new Bundle() : arguments;
        extras.putString("source", source);
        extras.putString("from_login_type", from == null ? "" : from.uniqueCode());
        OperatorLoginResultUtil.navigateToOtherLogin(activity, extras);
    }

    private static void shake(View view) {
        if (view == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(-12, 12, 0, 0);
        animation.setDuration(60);
        animation.setRepeatCount(3);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Receives the country chosen on the country-code web page ("country_info" with name, code
     * and the asking page in "from") and hands it to the fragment while it lives.
     */
    public static class CountryInfoBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<BasePassportFragment> fragmentRef;

        public CountryInfoBroadcastReceiver(BasePassportFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BasePassportFragment fragment = fragmentRef.get();
            if (fragment == null || intent == null || !fragment.isAdded()) {
                return;
            }
            fragment.onCountryInfoGet(new CountryData(intent.getStringExtra("name"),
                    intent.getStringExtra("code"), intent.getStringExtra("from")));
        }
    }
}
