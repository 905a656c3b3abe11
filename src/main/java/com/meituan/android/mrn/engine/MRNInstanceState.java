package com.meituan.android.mrn.engine;

/**
 * Life states of an MRNInstance: created (PENDING), its context being made (PREPARE), ready for a page
 * (READY), running a page (USED), page closed but the engine kept (DIRTY), failed (ERROR), destroyed (DESTROY).
 */
public enum MRNInstanceState {
    PENDING,
    PREPARE,
    READY,
    USED,
    DIRTY,
    ERROR,
    DESTROY
}
