/*
 * Fragment variant that replaces the base fragment's progress view with an empty FrameLayout, so
 * nothing visible takes its place.
 */
package com.meituan.android.mrn.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.mrn.container.MRNBaseFragment;

public class NoLoadingMRNFragment extends MRNBaseFragment {

    @Override
    protected View createProgressView(Context context) {
        return new FrameLayout(context);
    }
}
