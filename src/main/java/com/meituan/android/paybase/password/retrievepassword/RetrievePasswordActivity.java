/*
 * Opens the password-retrieval web page for a result, building its URL from the configured host
 * and a fixed path.
 */
package com.meituan.android.paybase.password.retrievepassword;

import android.app.Activity;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.webview.WebViewActivity;

/**
 * The pay server's page for setting a new pay password.
 */
public class RetrievePasswordActivity extends WebViewActivity {
    static final String PATH = "password/retrieve";

    public static void launch(Activity activity, int requestCode) {
        // For a null or finishing activity the call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String host = PayConfig.getInstance().getHostUrl();
        // Puts exactly one slash between host and path: host "a/" and host "a" both yield
        // "a/password/retrieve".
        String url = host.endsWith("/") ? host + PATH : host + "/" + PATH;
        activity.startActivityForResult(intent(activity, RetrievePasswordActivity.class, url), requestCode);
    }
}
