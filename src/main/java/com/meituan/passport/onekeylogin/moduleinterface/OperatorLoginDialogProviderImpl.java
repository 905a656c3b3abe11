/*
 * Implements the dialog-provider interface for operator one-key login. It shows the dialog
 * fragment under a fixed tag, hides it by looking up that same tag, and reports the China Mobile
 * security phone. Before showing, selected entries of the caller's map are copied into the
 * fragment's arguments, and a non-empty phone number is stored in the dialog center and saved
 * through OperatorLoginUtil. Show and hide both catch every exception and hand it to
 * LogUtil.throwExceptionIfDebug instead of letting it propagate.
 */
package com.meituan.passport.onekeylogin.moduleinterface;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.OperatorLoginUtil;
import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogCenter;
import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogFragment;
import com.meituan.passport.utils.CollectionUtil;
import com.meituan.passport.utils.LogUtil;
import com.meituan.passport.utils.LoganManager;

import java.util.Map;

public class OperatorLoginDialogProviderImpl implements OperatorLoginDialogProvider {
    @Override
    public void showOperatorLoginDialog(FragmentActivity activity, Map<String, String> params) {
        if (null == activity) {
            return;
        }
        try {
            OperatorLoginDialogFragment dialogFragment = new OperatorLoginDialogFragment();
            // With a null or empty map, the dialog is shown with no arguments at all; otherwise
            // any absent key is put into the bundle as a null string.
            if (!CollectionUtil.isEmpty(params)) {
                Bundle bundle = new Bundle();
                String cid = params.get("cate_page");
                String type = params.get("type");
                String securityPhone = params.get("phone_no");
                String operatorType = params.get("operatorType");

                // The phone is stored in the dialog center and saved before show is called, and an
                // empty or absent phone leaves both untouched.
                if (!TextUtils.isEmpty(securityPhone)) {
                    OperatorLoginDialogCenter.INSTANCE.setSecurityPhone(securityPhone);
                    OperatorLoginUtil.getInstance(activity).saveEncryptedPhoneNo(securityPhone);
                }

                bundle.putString("cate_page", cid);
                bundle.putString("type", type);
                bundle.putString("operatorType", operatorType);
                dialogFragment.setArguments(bundle);
                LoganManager.w("OperatorLoginDialogProviderImpl.showOperatorLoginDialog", "cid = " + cid, "type = " + type);
            }
            // This tag must match the one hideOperatorLoginDialog looks up, or hiding will not
            // find the fragment.
            dialogFragment.show(activity.getSupportFragmentManager(), "OperatorLoginDialogFragment");
        } catch (Exception e) {
            LogUtil.throwExceptionIfDebug(e);
        }
    }

    @Override
    public void hideOperatorLoginDialog(FragmentActivity activity) {
        if (null == activity) {
            return;
        }
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("OperatorLoginDialogFragment");
            if (fragment instanceof OperatorLoginDialogFragment) {
                OperatorLoginDialogFragment dialogFragment = (OperatorLoginDialogFragment) fragment;
                // Only the dialog window is hidden; the fragment is not dismissed and stays
                // registered under its tag.
                if (dialogFragment.isVisible()) {
                    if (dialogFragment.getDialog() != null) {
                        dialogFragment.getDialog().hide();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.throwExceptionIfDebug(e);
        }
    }

    @Override
    public String getChinaMobileSecurityPhone() {
        // Returns an empty string, not null, when operator login is unsupported.
        String securityPhone = "";
        if (OperatorLoginCenter.INSTANCE.supportOperatorLogin()) {
            securityPhone = OperatorLoginCenter.INSTANCE.getChinaMobileSecurityPhone();
        }
        return securityPhone;
    }
}
