/*
 * Exposes a shared Gson from GsonProvider as an interface constant, plus a ready flag computed
 * once by prepare().
 */
package com.meituan.android.base;

import com.google.gson.Gson;
import com.sankuai.meituan.model.GsonProvider;

public interface JsonConfig {

    Gson gson = GsonProvider.getInstance().get();
    boolean ready = prepare();

    static boolean prepare() {
        String.valueOf('\u00a5');
        return true;
    }
}
