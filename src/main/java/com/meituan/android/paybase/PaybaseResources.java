/*
 * Exposes seven string ids from the generated R class under their resource names, so pay code
 * reads them from one holder. The four progress texts are separate ids, and which one to use is up
 * to the caller. The private constructor keeps the class from being instantiated.
 */
package com.meituan.android.paybase;

/**
 * The string resources of the pay base, by name.
 */
public final class PaybaseResources {
    public static final int paybase__btn_cancel = R.string.paybase__btn_cancel;
    public static final int paybase__fingerprint_verify_fail = R.string.paybase__fingerprint_verify_fail;
    public static final int paybase__password_retrieve = R.string.paybase__password_retrieve;
    public static final int paybase__progress_dialog_text_1 = R.string.paybase__progress_dialog_text_1;
    public static final int paybase__progress_dialog_text_2 = R.string.paybase__progress_dialog_text_2;
    public static final int paybase__progress_dialog_text_3 = R.string.paybase__progress_dialog_text_3;
    public static final int paybase__progress_dialog_text_4 = R.string.paybase__progress_dialog_text_4;

    private PaybaseResources() {
    }
}
