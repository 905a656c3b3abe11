package com.meituan.passport.login.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.SuccessCallback;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.LoginUtils;

/**
 * The SMS code login page: the number, then the code sent to it. It is the phone page with the
 * code step; LoginCallback is the success of a code login, shared with the flows that end in one.
 */
public class DynamicAccountLoginFragment extends MobileIndexFragment {

    /**
     * Success of an SMS code login: the number and the way are remembered and the user is logged
     * in (type 200).
     */
    public static class LoginCallback extends SuccessCallback<User> {
        private final String countryCode;
        private final String number;

        public LoginCallback(Fragment fragment, String countryCode, String number) {
            super(fragment);
            this.countryCode = countryCode;
            this.number = number;
        }

        @Override
        protected void onSuccess(User user, Fragment fragment) {
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            LoginRecord.getInstance(NamedThreadFactory.getContext()).recordLoginAccount(countryCode, number);
            onCommonSuccess(user == null ? 2 : user.newreg == 1 ? 1 : 2, activity, reportData);
            LoginUtils.login(user, activity, 200, 200, true);
        }

        /**
         * What every code login does on success besides the login itself: the way is recorded and
         * counted. status 1 is a sign-up, 2 a login.
         */
        public static void onCommonSuccess(int status, FragmentActivity activity, boolean report) {
            LoginRecord.getInstance(NamedThreadFactory.getContext()).recordLoginType(LoginRecord.LoginType.DYNAMIC);
            String state = status == 1 ? "signup" : "login";
            LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, 1, "dynamic", state);
            if (report) {
                LoginFunnelManager.getInstance().loginReport(activity, "dynamic", state, 1);
            }
        }
    }
}
