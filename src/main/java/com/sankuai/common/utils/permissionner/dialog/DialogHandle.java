package com.sankuai.common.utils.permissionner.dialog;

/**
 * A shown permission explanation dialog, dismissed once the system answers.
 */
public interface DialogHandle {
    void dismiss();
}
