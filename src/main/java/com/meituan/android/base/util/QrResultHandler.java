/*
 * Routes a scanned code's result_url to an in-app screen, or shows a decode-failure toast. Only
 * http, https, imeituan and meituanpayment schemes are accepted, compared case-insensitively.
 * App-scheme URIs go to the cashier buy action or a generic VIEW intent. Web URLs go to the bike
 * scan page, a wrapped bicycle map web page or the in-app web page.
 */
package com.meituan.android.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sankuai.meituan.util.StringResIds;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫二维码结果处理
 */
public final class QrResultHandler {

    /**
     * 根据二维码连接对二维码进行处理
     * @param b  扫描结果内容
     * @param activity 发起的Activity
     */
    public static void handleScanResult(Bundle b, Activity activity) {
        // Prefixes that send a scan to the bicycle map page; each is matched as a substring
        // anywhere in the URL.
        Set<String> bicycleScanHost = new HashSet<String>();
        bicycleScanHost.add("https://www.bluegogo.com/qrcode");
        bicycleScanHost.add("http://ofo.so/plate");
        bicycleScanHost.add("http://www.mobike.com/download/app.html");
        String qrUrl = b.getString("result_url");
        List<String> uriSchema = Arrays.asList("http", "https", "imeituan", "meituanpayment");
        try {
            Uri uri = Uri.parse(qrUrl);
            String scheme = uri.getScheme();
            // A missing scheme, or one outside the list such as "ftp", falls through to the
            // failure toast.
            if ((!TextUtils.isEmpty(scheme)) && ((uriSchema.contains(scheme.toLowerCase())))) {
                if (("imeituan".equals(scheme.toLowerCase())) || ("meituanpayment".equals(scheme.toLowerCase()))) {
                    // Only host cashier with path /launch goes to the buy action, which receives
                    // the raw scan text and a from-scan flag.
                    if ("cashier".equals(uri.getHost()) && ("/launch".equals(uri.getPath()))) {
                        Intent intent = new Intent("com.meituan.android.intent.action.buy");
                        intent.putExtra("scancodeurl", qrUrl);
                        intent.putExtra("fromscancode", true);
                        // setPackage restricts the intent to this app's own package.
                        intent.setPackage(activity.getPackageName());
                        activity.startActivity(intent);
                    } else {
                        // Other app-scheme URIs are opened unchanged by a VIEW intent limited to
                        // this package.
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setPackage(activity.getPackageName());
                        activity.startActivity(intent);
                    }
                } else {
                    // These prefixes are checked before the bicycle host set, so a mobike link
                    // with ?b= goes to the bike scan page, while the bare download page reaches
                    // the set below.
                    if (!TextUtils.isEmpty(uri.toString()) && (uri.toString().startsWith("http://www.mobike.com/download/app.html?b=") || uri.toString()
                        .startsWith("http://t8.pub/") || uri.toString().startsWith("http://t9.pub/"))) {
                        ImeituanIntentBuilder intentBuilder = new ImeituanIntentBuilder("bike/scan");
                        Intent intent = intentBuilder.putParam("time", System.currentTimeMillis()).putParam("url", uri.toString()).buildIntent();
                        intent.setPackage(activity.getPackageName());
                        activity.startActivity(intent);
                    } else {
                        // Set iteration order is unspecified, but the first match returns, so at
                        // most one intent is started.
                        for (String e : bicycleScanHost) {
                            if (qrUrl.contains(e)) {
                                ImeituanIntentBuilder imeituanIntentBuilder = new ImeituanIntentBuilder("web");
                                // The scanned text is percent-encoded with Uri.encode before it is
                                // nested in the map URL, which appendQueryParameter then encodes
                                // again as the url value.
                                Intent intent = imeituanIntentBuilder.putParam("url", "https://bicycle-map.shop.example/web/bicycle?url=" + Uri.encode(qrUrl)).buildIntent();
                                intent.setPackage(activity.getPackageName());
                                activity.startActivity(intent);
                                return;
                            }
                        }
                        // Any other web URL opens the in-app web page; unlike the other branches,
                        // this intent sets no package.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("imeituan://www.shop.example/web").buildUpon().
                                appendQueryParameter("url", qrUrl).build());
                        activity.startActivity(intent);
                    }

                }
            } else {
                Toast.makeText(activity, activity.getString(StringResIds.qrcode_decode_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Parsing or launch failures, such as no activity matching an intent, are logged and
            // reported with the same toast as an unsupported scheme.
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(StringResIds.qrcode_decode_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
