/*
 * Builds the fragment for a page URL by trying four sources in order. First comes a provider keyed
 * by the URL's mrn_page_view_provider parameter, or by the URL without its query. Next come the
 * provider registered as mrn_page_view_mrn_provider, then a KNB web fragment for web-style URLs,
 * and finally a fragment class named in the URL. Providers come from ServiceLoader and are cached
 * in a weak map by lookup key. An exception anywhere in the chain yields a blank Fragment, and the
 * last step also falls back to one, so createFragment never returns null.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnpageview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meituan.android.mrnx.flog.FLog;
import com.meituan.android.rn.mrnmodule.global.mrnpageview.IMRNPageViewCallback;
import com.meituan.android.rn.mrnmodule.global.mrnpageview.IMRNPageViewProvider;
import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.meituan.mrn.newarch.components.mrnpageview.knb.PageWebFragment;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class MRNPageViewUtils {
  public static final int UNSET = 0;
  private static final AtomicInteger atomicInteger = new AtomicInteger(3);
  /**
   * Weak keys: an entry can disappear once its key string is no longer strongly referenced, after
   * which getProvider loads the provider again.
   */
  private static final WeakHashMap<String, IMRNPageViewProvider> providerCache = new WeakHashMap();

  public static Fragment createFragment(Context context, String url, IMRNPageViewCallback callback) {
    Object fragment;
    try {
      String simpleUrl;
      // An empty URL is looked up under "". A URL without the provider parameter is looked up as
      // itself with the whole query removed, so pages that differ only in their query share one
      // provider.
      if (TextUtils.isEmpty(url)) {
        simpleUrl = "";
      } else {
        Uri uri = Uri.parse(url);
        simpleUrl = uri.getQueryParameter("mrn_page_view_provider");
        if (TextUtils.isEmpty(simpleUrl)) {
          simpleUrl = uri.buildUpon().clearQuery().toString();
        }
      }

      fragment = createFragmentWithProvider(context, url, getProvider(simpleUrl), callback);
      if (fragment == null) {
        FLog.d("MRNPageViewUtils", String.format("url: %s createFragment fail with simpleUrl : %s", url, simpleUrl));
        // Second attempt: the provider registered under the fixed mrn_page_view_mrn_provider key.
        fragment = createFragmentWithProvider(context, url, getProvider("mrn_page_view_mrn_provider"), callback);
      }

      if (fragment == null) {
        FLog.d("MRNPageViewUtils", String.format("url: %s createFragment fail with mrn provider key : %s", url, "mrn_page_view_mrn_provider"));
        // Third attempt: this returns null unless the URL looks like a web page.
        fragment = createKnbFragment(url);
      }

      if (fragment == null) {
        FLog.d("MRNPageViewUtils", String.format("url: %s createFragment fail with knb provider key : %s", url, "mrn_page_view_knb_provider"));
        // Last attempt. It never returns null, so the chain always ends with a fragment.
        fragment = createCustomFragment(context, url);
      }
    } catch (Exception e) {
      fragment = new Fragment();
      FLog.e("MRNPageViewUtils", String.format("url: %s createFragment error: %s", url, e.getMessage()));
      e.printStackTrace();
    }

    return (Fragment)fragment;
  }

  @NonNull
  private static Fragment createCustomFragment(Context context, String url) {
    Fragment fragment = null;
    Uri pageUri = Uri.parse(url);
    Bundle arguments = new Bundle();
    String fragmentName = pageUri.getQueryParameter("fragmentName");
    if ("true".equals(pageUri.getQueryParameter("parseQueryArg"))) {
      Iterator<String> iterator = pageUri.getQueryParameterNames().iterator();

      while(iterator.hasNext()) {
        String key = iterator.next();
        arguments.putString(key, pageUri.getQueryParameter(key));
      }
    } else {
      arguments.putString("url", url);
    }

    FLog.d("MRNPageViewUtils", "createCustomFragment fragmentName:" + fragmentName);

    try {
      if (!TextUtils.isEmpty(fragmentName)) {
        fragment = Fragment.instantiate(context, fragmentName, arguments);
      }
    } catch (Exception e) {
      FLog.e("MRNPageViewUtils", String.format("url: %s createCustomFragment error: %s", pageUri, e.getMessage()));
    }

    if (fragment == null) {
      fragment = new Fragment();
    }

    return fragment;
  }

  /**
   * Takes the first service that ServiceLoader finds for the key. An empty result or any exception
   * returns null without caching, so the lookup is repeated on the next call.
   */
  private static IMRNPageViewProvider getProvider(String simpleUrl) {
    WeakHashMap<String, IMRNPageViewProvider> map = providerCache;
    IMRNPageViewProvider provider = map.get(simpleUrl);
    if (provider == null) {
      try {
        provider = ServiceLoader.loadServices(IMRNPageViewProvider.class, simpleUrl).get(0);
      } catch (Exception e) {
        return provider;
      }

      try {
        map.put(simpleUrl, provider);
      } catch (Exception ignored) {
      }
    }

    return provider;
  }

  /**
   * A null provider yields null, which sends createFragment on to its next fallback.
   */
  private static Fragment createFragmentWithProvider(Context context, String url, IMRNPageViewProvider provider, IMRNPageViewCallback callback) {
    return provider != null ? provider.createFragment(context, url, callback) : null;
  }

  private static Fragment createKnbFragment(String url) {
    if (!TextUtils.isEmpty(url)) {
      if (!url.startsWith("https://") && !url.startsWith("http://")) {
        if (!Pattern.matches("^[a-zA-Z]+://[a-zA-Z0-9]+\\.[a-zA-Z0-9]+\\.[a-zA-Z0-9]+/web.*", url)) {
          return null;
        }
      }

      Fragment fragment;
      if ("0".equals(Uri.parse(url).getQueryParameter("enableLifecycleCompat"))) {
        fragment = new KNBWebFragment();
      } else {
        fragment = new PageWebFragment();
      }

      Bundle arguments = new Bundle();
      arguments.putString("url", url);
      fragment.setArguments(arguments);
      return fragment;
    } else {
      FLog.e("MRNPageViewUtils", "createFragment error because url is empty!");
      return null;
    }
  }
}
