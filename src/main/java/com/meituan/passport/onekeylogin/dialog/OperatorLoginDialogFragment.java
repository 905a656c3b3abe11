/*
 * Shows the one-key login as a bottom dialog, acting as the View of a MobileOperatorLoginPresenter
 * that it creates itself. onViewCreated wires up the login, switch and close buttons, then has the
 * presenter load the masked number. Login is refused with a snackbar until the privacy checkbox is
 * ticked. Loading is shown in a progress dialog held in the child fragment manager. Destroying the
 * dialog tells the presenter, which drops its fragment reference.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.meituan.passport.R;
import com.meituan.passport.dialogs.BottomDialogFragment;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.login.fragment.presenter.MobileOperatorLoginConstract;
import com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.view.PassportButton;

/**
 * The one-key login offered as a bottom dialog over the login page: the SIM's masked number and
 * a login button, which works once the terms are ticked; "other ways" opens the other login pages.
 * Arguments: "cate_page", "type", "operatorType".
 */
public class OperatorLoginDialogFragment extends BottomDialogFragment implements MobileOperatorLoginConstract.View {
    /**
     * Assigned at the end of onViewCreated, before any button can be clicked.
     */
    private MobileOperatorLoginConstract.Presenter presenter;
    private TextView phoneView;
    private AppCompatCheckBox checkBox;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.passport_dialog_operator_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneView = view.findViewById(R.id.passport_operator_dialog_phone);
        checkBox = view.findViewById(R.id.passport_privacy_checkbox);
        PassportButton loginButton = view.findViewById(R.id.passport_operator_dialog_login);
        // The checkbox is read at click time, so ticking it later lets the next click through.
        loginButton.setClickAction(v -> {
            if (!checkBox.isChecked()) {
                PassportSnackbarBuilder.makeSnackBar(getActivity(), R.string.passport_operator_dialog_agree_first).show();
                return;
            }
            presenter.triggerLogin();
        });
        view.findViewById(R.id.passport_switch_login).setOnClickListener(v -> {
            // Opens the other login pages and dismisses without saving state, so it also works
            // after onSaveInstanceState.
            OperatorLoginDialogUtils.startActivityFromOperatorLoginDialog(getActivity());
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.passport_operator_dialog_close).setOnClickListener(v -> {
            LoginFunnelManager.getInstance().closeOperatorLoginDialog(getActivity(), 0);
            dimissWithAnimation();
        });
        // The dialog is both the fragment the service runs in and the view the presenter updates.
        presenter = new MobileOperatorLoginPresenter(this, this);
        presenter.loadDatas();
    }

    @Override
    public void refreshSecurityPhoneView(String phone) {
        if (phoneView != null) {
            // An empty number, from a failed or null pre-login, falls back to
            // OperatorLoginDialogCenter's number before it is masked.
            String shown = TextUtils.isEmpty(phone) ? OperatorLoginDialogCenter.INSTANCE.getSecurityPhone() : phone;
            phoneView.setText(OperatorLoginDialogUtils.setMaskPhoneNum(shown));
        }
    }

    @Override
    public void handleLoginFail(String msg, int errorCode) {
        // The error code is not used. An empty message shows nothing.
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            PassportSnackbarBuilder.makeSnackBar(getActivity(), msg).show();
        }
    }

    @Override
    public void showLoading() {
        // Uses the child fragment manager so the progress dialog belongs to this dialog and
        // hideLoading can find it.
        ProgressDialogFragment.showProgressDialog(getChildFragmentManager(), R.string.passport_login_loading);
    }

    @Override
    public void hideLoading() {
        ProgressDialogFragment.hideProgressDialog(getChildFragmentManager());
    }

    @Override
    public void showMessageView(int msgResId) {
        if (getActivity() != null) {
            PassportSnackbarBuilder.makeSnackBar(getActivity(), msgResId).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Lets the presenter drop its fragment, so a login result that arrives later is
            // ignored.
            presenter.onViewDestroy();
        }
    }
}
