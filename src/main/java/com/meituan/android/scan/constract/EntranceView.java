package com.meituan.android.scan.constract;

/**
 * The view EntrancePresenter works for: the scan page.
 */
public interface EntranceView {
}
