/*
 * Checks for a live activity and a non-empty item list, then shows an action sheet with the items
 * in one colour and the optional alert text. The answer is either the tapped index as success or a
 * cancel error, from a negative index or from the dialog being cancelled. A shared flag stops a
 * cancel that comes after an item tap from answering a second time.
 */
package com.meituan.msi.api.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.view.ActionSheetDialog;

/**
 * Shows an action sheet and answers with the tapped item; cancelling (the cancel row, back or a
 * tap outside) fails with "cancel".
 */
public class ActionSheetApi implements IMsiApi {
    /**
     * Codes handed to MSIError. The missing-activity and cancel codes go through getIgnoreError,
     * and the empty-list code goes through getGeneralError with status 400.
     */
    static final int ERROR_NO_ACTIVITY = 58999;
    static final int ERROR_CANCEL = 10001;
    static final int ERROR_NO_ITEMS = 29999;

    @MsiApiMethod(name = "showActionSheet", request = ActionSheetParam.class, response = ActionSheetResponse.class, onUiThread = true)
    public void showActionSheet(ActionSheetParam param, final MsiContext context) {
        Activity activity = context.getActivity();
        if (activity == null || activity.isFinishing()) {
            context.onError("activity is null", MSIError.getIgnoreError(ERROR_NO_ACTIVITY));
            return;
        }
        if (param == null || param.itemList == null || param.itemList.isEmpty()) {
            context.onError(400, "itemList is empty", MSIError.getGeneralError(ERROR_NO_ITEMS));
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(activity);
        if (!TextUtils.isEmpty(param.alertText)) {
            dialog.setAlertText(param.alertText);
        }
        int color = TextUtils.isEmpty(param.itemColor) ? Color.BLACK : ColorUtil.parseColor(param.itemColor);
        dialog.setItemList(param.itemList, color);
        // A one-element array, so the two anonymous listeners can share and change one flag; once
        // an item click sets it, a later cancel callback sends nothing.
        final boolean[] answered = {false};
        dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View view) {
                answered[0] = true;
                // A negative index is treated as the cancel row and answered the same way as a
                // cancel.
                if (index < 0) {
                    context.onError("cancel", MSIError.getIgnoreError(ERROR_CANCEL));
                } else {
                    ActionSheetResponse response = new ActionSheetResponse();
                    response.tapIndex = index;
                    context.onSuccess(response);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!answered[0]) {
                    answered[0] = true;
                    context.onError("cancel", MSIError.getIgnoreError(ERROR_CANCEL));
                }
            }
        });
        dialog.show();
    }
}
