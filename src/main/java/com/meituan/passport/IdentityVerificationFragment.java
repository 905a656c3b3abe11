package com.meituan.passport;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The identity verification step of a login, hosted in the login page while the user verifies;
 * currentVisiable tells whether it is showing, so other dialogs keep out of its way.
 */
public class IdentityVerificationFragment extends Fragment {

    public static boolean currentVisiable(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IdentityVerificationFragment && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
