package com.meituan.msi.page;

/**
 * Told when the soft keyboard's height changes.
 */
public interface IKeyBoardHeightChangeObserver {
    void onKeyBoardHeightChange(int height);
}
