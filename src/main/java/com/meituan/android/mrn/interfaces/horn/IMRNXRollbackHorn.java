package com.meituan.android.mrn.interfaces.horn;

/**
 * Switches of the next MRN architecture (MRNX) that the classic container defers to.
 */
public interface IMRNXRollbackHorn {
    /** Whether MRNX takes its own routes, so the classic router leaves them alone. */
    boolean enableSplitInterface();
}
