package com.meituan.msi.page;

/**
 * The page's view the soft keyboard pushes up: where it is and how tall its content is, and
 * the observers of the keyboard's height.
 */
public interface IKeyBoard {
    void getLocationInWindow(int[] location);

    int getContentHeight();

    void registerKeyBoardHeightChanged(IKeyBoardHeightChangeObserver observer);

    void unregisterKeyBoardHeightChanged(IKeyBoardHeightChangeObserver observer);
}
