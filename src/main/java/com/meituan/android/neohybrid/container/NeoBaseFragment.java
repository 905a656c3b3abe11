package com.meituan.android.neohybrid.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.neohybrid.core.HybridContext;
import com.meituan.android.neohybrid.core.NeoHost;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.report.NeoReportData;
import com.meituan.android.neohybrid.neo.tunnel.NeoTunnel;

/**
 * A fragment that shows one hybrid page in a WebView. A subclass fills the page's config in
 * {@link #configure(NeoConfig)} (url, scene, nsf and loading settings); the data it puts in the
 * NeoTunnel under {@link #getTunnelId()} lives as long as the fragment.
 */
public abstract class NeoBaseFragment extends Fragment implements NeoHost, HybridContext {

    private final NeoConfig config = new NeoConfig();
    private final NeoReportData reportData = new NeoReportData();
    private WebView webView;
    private boolean firstVisible = true;

    /**
     * Fills the page's config before the page is shown: by default the url and scene that the
     * launch URI names; the returned flag is not used by this base class.
     */
    public boolean configure(NeoConfig config) {
        Intent intent = getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque()) {
            return false;
        }
        config.setUrl(data.getQueryParameter("url"));
        config.setScene(data.getQueryParameter("neo_scene"));
        return true;
    }

    /**
     * Called for each url the page navigates to; true keeps the WebView from loading it.
     */
    public boolean onUrlLoading(String url) {
        return false;
    }

    /**
     * Registers the observers the page needs while it is shown; called once the view exists.
     */
    public void registerObservers() {
    }

    /**
     * Called when the page becomes visible or hidden; invokeOnCreate is true the first time.
     */
    public void onVisibilityChanged(@Nullable View view, boolean isVisibleToUser, boolean invokeOnCreate) {
    }

    @Override
    public final NeoConfig getConfig() {
        return config;
    }

    @Override
    public final NeoReportData getReportData() {
        return reportData;
    }

    public final Intent getIntent() {
        return getActivity() == null ? null : getActivity().getIntent();
    }

    public final String getTunnelId() {
        return "neo_tunnel_" + Integer.toHexString(System.identityHashCode(this));
    }

    public final WebView getWebView() {
        return webView;
    }

    public final void loadUrl(String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configure(config);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onUrlLoading(request.getUrl().toString());
            }
        });
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerObservers();
        loadUrl(config.getUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisibilityChanged(getView(), true, firstVisible);
            firstVisible = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(getView(), !hidden, !hidden && firstVisible);
        firstVisible = firstVisible && hidden;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        NeoTunnel.getInstance().remove(getTunnelId());
        super.onDestroy();
    }
}
