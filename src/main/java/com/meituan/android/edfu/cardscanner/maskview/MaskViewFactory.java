/*
 * Builds the mask views. The card variant also takes a CardPresenter and a manufacturer name, and
 * the plain variant takes a CardScanPresenter like AbstractMaskView.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.presenter.CardPresenter;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;

public interface MaskViewFactory {


    CardMaskView createCardMaskView(FragmentActivity fragment, ViewGroup container, CardPresenter cardPresenter, String manufacturerName);

    MaskView createMaskView(FragmentActivity fragment, ViewGroup container, CardScanPresenter cardScannerPresenter);
}
