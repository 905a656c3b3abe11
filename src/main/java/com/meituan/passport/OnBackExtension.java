package com.meituan.passport;

/**
 * Lets the pages of the login host take the back key: each page registers what back does while it
 * is the current one.
 */
public interface OnBackExtension {

    void addToBackList(Object item, BackClickCompat.OnBackClicked clicked);

    void onResume(Object item);
}
