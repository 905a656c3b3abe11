/*
 * Builds a code cache file from a diff bundle and a bundle. The work goes to the React Native
 * bridge's JSCodeCacheCreator on one shared single-thread executor, so builds run one at a time in
 * the order they were submitted. Empty paths and setup errors fail on the caller's thread, and
 * build results arrive on the executor thread.
 */
package com.meituan.android.mrn.codecache;

import android.text.TextUtils;

import com.facebook.jni.UnknownCppException;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.concurrent.ExecutorService;

@Deprecated
public class JSCodeCacheCreator {

    private static ExecutorService executorService =
            Jarvis.newSingleThreadExecutor("mrn-JSCodeCacheCreator");

    @Deprecated
    public static void close() {
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Deprecated
    public static void createCodeCacheFromDioFile(String diffBundlePath, String bundlePath,
                                                  String perfName, String cachePath, Callback callBack) {
        // perfName is not checked, while any empty path fails at once with a NullPointerException.
        if (TextUtils.isEmpty(diffBundlePath)
                || TextUtils.isEmpty(bundlePath)
                || TextUtils.isEmpty(cachePath)) {
            handleCallBack(callBack, cachePath, new NullPointerException());
            return;
        }
        try {
            File cacheFile = new File(cachePath);
            File cacheFileDir = cacheFile.getParentFile();
            // Parent directories are created first so that the build can write to cachePath. A
            // bare file name has no parent, so the NullPointerException that follows is caught
            // below and reported as a failure.
            cacheFileDir.mkdirs();
            executorService.execute(() -> {
                try {
                    com.facebook.react.bridge.JSCodeCacheCreator
                            .createCodeCacheFromDioFile(diffBundlePath, bundlePath, perfName,
                                    cachePath);
                    handleCallBack(callBack, cachePath, null);
                } catch (Throwable e) {
                    handleCallBack(callBack, cachePath, e);
                }
            });
        } catch (Throwable e) {
            handleCallBack(callBack, cachePath, e);
        }
    }

    private static void handleCallBack(Callback callback, String cachePath,
                                       Throwable exception) {
        if (callback == null) {
            return;
        }
        if (exception != null) {
            callback.onFail(exception);
        } else {
            if (TextUtils.isEmpty(cachePath)) {
                callback.onFail(new NullPointerException());
            } else {
                // A build that returns without throwing still counts as a failure unless a file
                // now exists at cachePath.
                File file = new File(cachePath);
                if (file.exists()) {
                    callback.onSuccess();
                } else {
                    callback.onFail(new UnknownCppException());
                }
            }
        }
    }

    @Deprecated
    public interface Callback {
        /**
         * 制造成功
         */
        void onSuccess();

        /**
         * 制造失败
         *
         * @param throwable 异常
         */
        void onFail(Throwable throwable);
    }
}
