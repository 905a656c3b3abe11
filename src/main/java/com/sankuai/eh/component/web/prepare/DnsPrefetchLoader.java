/*
 * Loads either the bundled dns_prefetch.html asset or an empty body into a WebView as inline HTML,
 * depending on the flag passed in.
 */
package com.sankuai.eh.component.web.prepare;

import android.webkit.WebView;

import com.sankuai.eh.component.service.AppInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class DnsPrefetchLoader {
    public static void loadPrefetchPage(boolean z, WebView webView) {
        StringBuilder sb = new StringBuilder();
        // The asset is read only when the flag is true; otherwise the builder stays empty and is
        // not used.
        if (z) {
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = AppInfo.getContext().getAssets().open("dns_prefetch.html");
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                    // readLine drops line terminators, so each line gets a newline back; the last
                    // line therefore ends with one even if the asset did not.
                    sb.append('\n');
                }
            } catch (IOException e) {
                // A read failure is only printed; whatever lines were read before it are still
                // loaded below.
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }
        // With the flag off a bare body is loaded, so the WebView still receives a page.
        webView.loadDataWithBaseURL("", !z ? "<body></body>" : sb.toString(), "text/html", "UTF-8", "");
    }
}
