/*
 * On Android 8.0 and later, reads Dialog's private cancel, dismiss and show Message fields by
 * reflection and recycles any Message it finds. Failures are reported through PayLogger and never
 * thrown to the caller.
 */
package com.meituan.android.paybase.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;

import java.lang.reflect.Field;

/**
 * Dialog 工具类
 */
public final class DialogUtil {
    private static void recycleMessageField(Field field, DialogInterface dialog) {
        try {
            field.setAccessible(true);
            Object obj = field.get(dialog);
            // A field with no Message set holds null and fails this check, so it is skipped.
            if (obj instanceof Message) {
                ((Message) obj).recycle();
            }
        } catch (Throwable throwable) {
            // Each field has its own catch, so a failed read, for example on a DialogInterface
            // that is not a Dialog, does not stop the other fields.
            PayLogger.reportError("DialogUtil_recycle", throwable.getMessage());
        }
    }

    /** Android 8.0 及以上通过反射回收 Dialog 持有的 Message */
    public static void recycleDialogMessages(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // A missing field makes getDeclaredField throw, which skips the later lookups; the
                // outer catch reports it.
                Field cancelMessageField = Dialog.class.getDeclaredField("mCancelMessage");
                recycleMessageField(cancelMessageField, dialog);

                Field dismissMessageField = Dialog.class.getDeclaredField("mDismissMessage");
                recycleMessageField(dismissMessageField, dialog);

                Field showMessageField = Dialog.class.getDeclaredField("mShowMessage");
                recycleMessageField(showMessageField, dialog);
            } catch (Throwable throwable) {
                PayLogger.reportError("DialogUtil_recycleDialog", throwable.getMessage());
            }
        }
    }
}
