/*
 * Keeps the same bookkeeping for the JS code cache. onLoad maps each named LoadStatus constant to
 * a code, deletes the cache file when it is invalid or unmatched, and stores the code under the
 * bundle's complete name. getCodeCacheType reads that code back from a static concurrent map,
 * returning "-1" for empty arguments or unrecorded bundles.
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import com.facebook.react.bridge.LoadJSCodeCacheCallback;
import com.meituan.android.mrn.utils.FileUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.Map;

public class MRNLoadJSCodeCacheCallback implements LoadJSCodeCacheCallback {
    /**
     * Kept apart from the bytecode map, so a code-cache status never overwrites a bytecode status
     * for the same bundle.
     */
    private static final Map<String, Integer> sCodeCacheStatusCode = new ConcurrentHashMap<>();

    protected MRNBundle mBundle;

    public MRNLoadJSCodeCacheCallback(MRNBundle bundle) {
        mBundle = bundle;
    }

    /**
     * @return 状态码的含义，-1:表示没有找到相应的状态码, 0:表示没有加载 1:表示成功加载, 2:表示资源文件失效, 3:表示资源文件不存在
     */
    public static String getCodeCacheType(String bundleName, String version) {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)) {
            return "-1";
        }
        // For example, a cache recorded as loaded under the complete name built from this name and
        // version reads back as "1".
        Integer code = sCodeCacheStatusCode.get(MRNBundle.getCompleteName(bundleName, version));
        if (code == null) {
            return "-1";
        }
        return code.toString();
    }

    @Override
    public void onLoad(String bundleName, String byteCodePath, LoadStatus onLoadStatus) {
        // Stays 0 if the status matches none of the cases below.
        int statusCode = 0;
        switch (onLoadStatus) {
            case loaded:
                statusCode = 1;
                break;
            case invalid:
            case unmatched:
                FileUtil.deleteFile2(new File(byteCodePath));
                statusCode = 2;
                break;
            case nonexistent:
                statusCode = 3;
                break;
        }
        // The key comes from the held bundle, not from bundleName; a null bundle records nothing.
        if (mBundle != null) {
            sCodeCacheStatusCode.put(mBundle.getCompleteName(), statusCode);
        }
    }
}
