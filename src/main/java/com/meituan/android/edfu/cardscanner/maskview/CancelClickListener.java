/*
 * Sends a back-button tap to the presenter's cancel(), which requires the presenter to be a
 * BasePresenter2.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

import com.meituan.android.edfu.cardscanner.presenter.BasePresenter2;

final class CancelClickListener implements View.OnClickListener {

    final AbstractMaskView maskView;

    CancelClickListener(AbstractMaskView view) {
        this.maskView = view;
    }

    @Override
    public final void onClick(View v) {
        ((BasePresenter2) maskView.presenter).cancel();
    }

}
