package com.meituan.android.mrn.component.mrnwebview;

/**
 * Given by the app's strategy provider (IMRNStrategyProvider) for the analytics parameters an MRN
 * web view appends to its URLs. No caller in this tree calls it yet, so it declares no member.
 */
public interface OnAppendAnalyzeParamsListener {
}
