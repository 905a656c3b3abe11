package com.meituan.android.paybase.fragment;

import androidx.fragment.app.Fragment;

/**
 * The base of the pay fragments.
 */
public class BaseFragment extends Fragment {

    /** The back key reached this fragment; true when it handled it (by default it does not). */
    public boolean onBackPressed() {
        return false;
    }
}
