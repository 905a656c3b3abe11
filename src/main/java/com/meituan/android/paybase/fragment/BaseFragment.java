package com.meituan.android.paybase.fragment;

import androidx.fragment.app.Fragment;

/**
 * The base of the pay fragments.
 */
public class BaseFragment extends Fragment {
}
