package com.meituan.android.paycommon.lib.webview.specialcontainer.dialogclose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.android.paybase.webview.WebViewActivity;

/**
 * A pay web page (agreements, help) that the user closes to return to the dialog under it.
 */
public class WebViewDialogCloseActivity extends WebViewActivity {

    public static void open(Context context, String url) {
        Intent intent = intent(context, WebViewDialogCloseActivity.class, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, String url) {
        open(context, url);
    }
}
