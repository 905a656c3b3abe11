/*
 * Each page adds itself to the static OPEN list in onCreate and removes itself in onDestroy, so
 * the list holds the pages created and not yet destroyed. The static open methods build their
 * intent through intent, which a subclass can call with its own class. finishAll calls finish on
 * each page in that list.
 */
package com.meituan.android.paybase.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.meituan.android.paybase.common.activity.PayBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A pay web page: loads the URL it is opened with in a WebView. finishAll closes every one open.
 */
public class WebViewActivity extends PayBaseActivity {
    public static final String EXTRA_URL = "url";
    /**
     * This list is shared by every instance and holds each page until that page's onDestroy runs.
     */
    private static final List<WebViewActivity> OPEN = new ArrayList<>();
    protected WebView webView;

    public static void open(Context context, String url) {
        Intent intent = intent(context, WebViewActivity.class, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openForResult(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(intent(activity, WebViewActivity.class, url), requestCode);
    }

    public static void openForResult(Fragment fragment, String url, int requestCode) {
        fragment.startActivityForResult(intent(fragment.requireContext(), WebViewActivity.class, url), requestCode);
    }

    public static void finishAll() {
        // The loop walks a copy because onDestroy removes pages from OPEN. Changing the list while
        // iterating it directly could throw ConcurrentModificationException.
        for (WebViewActivity activity : new ArrayList<>(OPEN)) {
            activity.finish();
        }
    }

    /**
     * The page parameter lets a subclass open itself with the same url extra.
     */
    protected static Intent intent(Context context, Class<? extends WebViewActivity> page, String url) {
        return new Intent(context, page).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN.add(this);
        webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A page opened without a url extra stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        OPEN.remove(this);
        super.onDestroy();
    }
}
