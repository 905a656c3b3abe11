package com.meituan.android.paybase.password.verifypassword;

import androidx.fragment.app.FragmentActivity;

/**
 * A password step hosted in a page: its activity, whether it is attached, and the end of its
 * entry animation.
 */
public interface VerifyHost {
    FragmentActivity getActivity();

    boolean isAdded();

    void finishAnimation();
}
