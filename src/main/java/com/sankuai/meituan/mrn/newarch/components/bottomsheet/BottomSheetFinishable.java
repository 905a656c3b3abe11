package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

/**
 * Content of a bottom sheet that follows the sheet: shown when the sheet appears, hidden when it
 * disappears, released when the sheet is finished.
 */
public interface BottomSheetFinishable {
    void onAppear();

    void onDisappear();

    void release();
}
