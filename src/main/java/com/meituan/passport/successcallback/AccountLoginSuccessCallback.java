package com.meituan.passport.successcallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils;

/**
 * Success of the account and password login: the user is logged in (type 100) and the account
 * login is recorded as the last way used.
 */
public class AccountLoginSuccessCallback extends SuccessCallback<User> {

    public AccountLoginSuccessCallback(Fragment fragment) {
        super(fragment);
    }

    public AccountLoginSuccessCallback(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onSuccess(User user, Fragment fragment) {
        onSuccess(user, fragment.getActivity());
    }

    @Override
    protected void onSuccess(User user, FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (useActualLoginType) {
            LoginRecord.getInstance(NamedThreadFactory.getContext()).recordLoginType(LoginRecord.LoginType.ACCOUNT);
        }
        LoginUtils.login(user, activity, 100, 100, true);
    }
}
