/*
 * Load outcomes reported through onStatusChanged; only these two values exist.
 */
package com.meituan.android.mrn.component.pageview;

/**
 * status of MRNPageView
 */

public enum MRNPageViewStatus {

    STATUS_LOAD_FAIL,

    STATUS_LOAD_SUCCESS

}
