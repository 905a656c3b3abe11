/*
 * Registers a font for debugging from either a network URL, which is first downloaded into the MRN
 * cache directory, or a local file path.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.utils.FontsUtils;
import com.meituan.android.mrn.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

public final class DebugFontsUtils {
    private final static String TAG = "FontsUtils";

    public static void registerFont(Context context, String fontName, String fontUrl) {
        // A null context or an empty name or URL makes the call do nothing.
        if (context != null && !TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(fontUrl)) {

            File fontFile;

            // 判断是否是下载地址
            if (URLUtil.isNetworkUrl(fontUrl)) {
                Uri uri = Uri.parse(fontUrl);
                // The cache file is named after the URL's last path segment, e.g. a path ending in
                // fonts/a.ttf is saved as a.ttf, so URLs sharing that segment reuse one file.
                String fileName = uri.getLastPathSegment();

                if (TextUtils.isEmpty(fileName)) {
                    // URL路径不合法 不下载
                    return;
                }
                fontFile = new File(MRNCIPStorageCenter.getCacheDir(context), fileName);
                // 同步下载字体文件
                try {
                    // The download blocks the calling thread; on failure the font is not
                    // registered.
                    NetworkUtils.downloadFileSync(fontUrl, fontFile);
                } catch (IOException e) {
                    com.facebook.common.logging.a_2.g(TAG, String.format("下载字体文件 %s 失败", fontUrl));
                    e.printStackTrace();
                    return;
                }
            } else {
                // 如果不是下载地址 则当作本地路径
                fontFile = new File(fontUrl);
            }
            // 调用FontUtil注册字体
            FontsUtils.registerFont("", fontName, fontFile);
        }
    }
}
