package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianping.titans.ui.TitansUIManager;
import com.sankuai.meituan.android.knb.listener.OnAnalyzeParamsListener;
import com.sankuai.meituan.android.knb.listener.OnFinishHandler;
import com.sankuai.meituan.android.knb.listener.OnProgressChangeListener;
import com.sankuai.meituan.android.knb.listener.OnWebChromeClientListener;
import com.sankuai.meituan.android.knb.listener.OnWebClientListener;

import java.util.Map;

/**
 * A web page container that a host (fragment, view, activity) drives through its lifecycle calls:
 * a WebView with a title bar and the KNB JS bridge.
 */
public interface KNBWebCompat {

    /**
     * The look of the container.
     */
    interface WebSettings {
        void setUIManager(TitansUIManager uiManager);

        void invisibleTitleBar();
    }

    /**
     * Loads pages into the container.
     */
    interface WebHandler {
        void loadUrl(String url);
    }

    void onCreate(Context context, Bundle savedInstanceState);

    View onCreateView(LayoutInflater inflater, ViewGroup container);

    void onActivityCreated(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Goes back in the page history, or closes the page when there is none.
     */
    void onBackPressed();

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> headers);

    WebView getWebView();

    WebSettings getWebSettings();

    WebHandler getWebHandler();

    void setOnFinishHandler(OnFinishHandler handler);

    void setOnAnalyzeParamsListener(OnAnalyzeParamsListener listener);

    void setOnWebViewClientListener(OnWebClientListener listener);

    void setOnWebChromeClientListener(OnWebChromeClientListener listener);

    void setOnProgressChangeListener(OnProgressChangeListener listener);
}
