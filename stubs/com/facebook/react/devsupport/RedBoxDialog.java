/* Stand-in for React Native (not served): the red error screen of a JS error, with its stack and a dismiss button. */
package com.facebook.react.devsupport;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.StackFrame;

public class RedBoxDialog extends Dialog {
    protected final DevSupportManager mDevSupportManager;
    protected final RedBoxHandler mRedBoxHandler;
    protected ListView mStackView;

    protected RedBoxDialog(Context context, DevSupportManager devSupportManager, RedBoxHandler redBoxHandler) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDevSupportManager = devSupportManager;
        mRedBoxHandler = redBoxHandler;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFCC0000);
        mStackView = new ListView(context);
        root.addView(mStackView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // React Native's red box also has Reload and Copy buttons; this stub offers only Dismiss.
        LinearLayout buttons = new LinearLayout(context);
        Button dismiss = new Button(context);
        dismiss.setText("Dismiss");
        int dismissId = context.getResources().getIdentifier("rn_redbox_dismiss_button", "id", context.getPackageName());
        if (dismissId != 0) {
            dismiss.setId(dismissId);
        }
        dismiss.setOnClickListener(v -> dismiss());
        buttons.addView(dismiss);
        root.addView(buttons);
        setContentView(root);
    }

    public void setExceptionDetails(String title, StackFrame[] stack) {
        mStackView.setAdapter(new StackAdapter(title, stack));
        if (mRedBoxHandler != null) {
            mRedBoxHandler.handleRedbox(title, stack);
        }
    }
}
