package com.meituan.msi.page;

/**
 * Told when the soft keyboard's height changes.
 */
public interface IKeyBoardHeightChangeObserver {
    /**
     * @param height keyboard height in pixels, 0 when it closed
     */
    void onKeyBoardHeightChange(int height);
}
