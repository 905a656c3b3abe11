package com.meituan.android.edfu.cardscanner.presenter;

/**
 * The scanning presenter as a business's card mask view gets it.
 */
public interface CardPresenter extends Presenter {
}
