/*
 * Records, per bundle, how loading its bytecode ended, in a process-wide map that onLoad fills and
 * the static getByteCodeType reads back as a string code. onLoad turns the load status into a
 * code, deletes the bytecode file when it is invalid or unmatched, and stores the code under the
 * bundle's complete name. A lookup before any onLoad for that bundle returns "-1".
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import com.facebook.bc.LoadByteCodeCallback;
import com.meituan.android.mrn.utils.FileUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.Map;

public class MRNLoadByteCodeCallback implements LoadByteCodeCallback {

    /**
     * Shared by every instance and thread; a later onLoad for the same complete name overwrites
     * the earlier code.
     */
    private static final Map<String, Integer> sByteCodeStatusCode = new ConcurrentHashMap<>();

    protected MRNBundle mBundle;

    public MRNLoadByteCodeCallback(MRNBundle bundle) {
        mBundle = bundle;
    }

    /**
     * @return 状态码的含义，-1:表示没有找到相应的状态码, 0:表示没有加载 1:表示成功加载, 2:表示资源文件失效, 3:表示资源文件不存在
     */
    public static String getByteCodeType(String bundleName, String version) {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)) {
            return "-1";
        }
        Integer code = sByteCodeStatusCode.get(MRNBundle.getCompleteName(bundleName, version));
        if (code == null) {
            return "-1";
        }
        return code.toString();
    }

    @Override
    public void onLoad(String bundleName, String byteCodePath, LoadStatus onLoadStatus) {
        // Stays 0 for any status ordinal the switch does not list.
        int statusCode = 0;
        // Ordinals of the load status: 0 loaded, 1 nonexistent, 2 invalid, 3 unmatched
        switch (onLoadStatus.ordinal()) {
            case 0:
                statusCode = 1;
                break;
            case 2:
            case 3:
                FileUtil.deleteFile2(new File(byteCodePath));
                statusCode = 2;
                break;
            case 1:
                statusCode = 3;
                break;
        }
        // The key comes from the bundle held here, not from the bundleName argument; with no
        // bundle, nothing is recorded.
        if (mBundle != null) {
            sByteCodeStatusCode.put(mBundle.getCompleteName(), statusCode);
        }
    }
}
