/*
 * Dialog that spans the screen width and sits at the bottom of the window, shown only while its
 * context is an Activity that is not finishing, with show and dismiss exceptions printed instead
 * of thrown.
 */
package com.meituan.msc.modules.page.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.lib.MscStyles;

public class BottomDialog2 extends Dialog {
    private Context context;

    public BottomDialog2(Context context) {
        super(context, MscStyles.MSCBackgroundDialog);
        this.context = context;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // A context that is not an Activity passes null to getScreenWidth.
            Activity activity = context instanceof Activity ? (Activity) context : null;
            lp.width = DisplayUtils.getScreenWidth(activity, null);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        try {
            // A non-Activity context or a finishing Activity leaves the dialog unshown, although
            // the layout attributes above are still applied.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                super.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // An exception from dismiss is printed rather than propagated to the caller.
        try {
            super.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
