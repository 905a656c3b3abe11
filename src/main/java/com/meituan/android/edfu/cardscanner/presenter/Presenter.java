package com.meituan.android.edfu.cardscanner.presenter;

/**
 * A presenter of the scanner's camera page, as the mask views hold it.
 */
public interface Presenter {
}
