/*
 * Callback that receives a map of named values with string keys.
 */
package com.meituan.msc.modules.page.render.webview;

import java.util.HashMap;

public interface DataListener {
    void onDataReceived(HashMap<String, Object> data);
}
