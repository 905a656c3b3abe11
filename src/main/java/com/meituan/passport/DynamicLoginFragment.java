package com.meituan.passport;

import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;

/**
 * The quick SMS login page (the code login offered on its own); isToShow tells whether it is the
 * page shown now, so the statistics name the page.
 */
public class DynamicLoginFragment extends DynamicAccountLoginFragment {
    private static volatile boolean shown;

    public static boolean isToShow() {
        return shown;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        shown = false;
    }
}
