/*
 * Delivers a submitted password once the fragment's hide animation ends. It marks the fragment as
 * having a password in flight, then gives the password to one OnPasswordInsertListener, with the
 * fragment passed as the exception handler for a failed check.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.meituan.android.paybase.password.PasswordVerifyFragment;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

final class VerifyInsertCallback implements PasswordVerifyFragment.HideFinishedCallback {

    private final VerifyPasswordFragment fragment;
    private final String password;

    private VerifyInsertCallback(VerifyPasswordFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    public static PasswordVerifyFragment.HideFinishedCallback create(VerifyPasswordFragment fragment, String password) {
        return new VerifyInsertCallback(fragment, password);
    }

    @Override
    public void onHideFinished() {
        VerifyPasswordFragment fragment = this.fragment;
        // This is set before delivery so that isCancelable returns true while the password is
        // checked; handleException clears it again on failure.
        fragment.passwordInserted = true;
        if (fragment.getActivity() instanceof OnPasswordInsertListener) {
            ((OnPasswordInsertListener) fragment.getActivity()).onPasswordInsert(password, fragment);
        } else {
            // This is the fallback when the activity is not a listener: listeners are looked up
            // through the service loader under the key onPasswordInsert, with the activity as
            // argument. Only the first one found is called, and none is called if the list is
            // empty.
            List list = ServiceLoader.loadServicesWithArgs(OnPasswordInsertListener.class, "onPasswordInsert", fragment.getActivity());
            if (!CollectionUtils.isCollectionEmpty(list)) {
                ((OnPasswordInsertListener) list.get(0)).onPasswordInsert(password, fragment);
            }
        }
    }
}
