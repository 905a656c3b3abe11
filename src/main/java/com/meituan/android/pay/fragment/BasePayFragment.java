package com.meituan.android.pay.fragment;

import android.view.View;

import com.meituan.android.paybase.fragment.PayBaseFragment;

/**
 * The base of the pay screen's step fragments: contentView is the step's own view, once made.
 */
public class BasePayFragment extends PayBaseFragment {

    protected View contentView;
}
