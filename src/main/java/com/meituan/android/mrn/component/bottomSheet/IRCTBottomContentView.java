package com.meituan.android.mrn.component.bottomSheet;

/**
 * A view shown inside an RCTBottomSheetView that holds resources (such as a hosted page) to let
 * go of when it is dropped.
 */
public interface IRCTBottomContentView {
    void onDestroy();
}
