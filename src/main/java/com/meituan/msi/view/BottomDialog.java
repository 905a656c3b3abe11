/*
 * Dialog that spans the visible display width, sits at the bottom, and only shows while its
 * context is an Activity that is not finishing. Failures in show and dismiss are logged instead of
 * thrown.
 */
package com.meituan.msi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.meituan.msi.log.ApiLog;
import com.meituan.msi.runtime.R;
import com.meituan.msi.util.Utils;

public class BottomDialog extends Dialog {
    private Context mContext;
    public BottomDialog(@NonNull Context context) {
        super(context, R.style.MSIBackgroundSelectedDialog);
        this.mContext = context;
    }

    /**
     * The width comes from the decor view's visible display frame, e.g. left 0 and right 1080 give
     * 1080 px. It runs before show and is skipped when there is no window.
     */
    private void setWindowAttributes() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        Rect outRect = new Rect();
        parent.getWindowVisibleDisplayFrame(outRect); //get usable screen size

        // set parameters
        lp.width = outRect.right - outRect.left;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            // Besides printing the stack trace, the failure is logged through ApiLog under a
            // dialog tag.
            ApiLog.loganLogic(Utils.getErrorMessage("dialog",e));
        }
    }

    /**
     * False for a null context, a non-Activity context or a finishing Activity; in those cases
     * show silently does nothing.
     */
    public boolean isActivityValid() {
        if (mContext == null || !(mContext instanceof Activity)) {
            return false;
        }
        if (!((Activity) mContext).isFinishing()) {
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        setWindowAttributes();
        try {
            if (isActivityValid()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiLog.loganLogic(Utils.getErrorMessage("dialog",e));
        }
    }
}
