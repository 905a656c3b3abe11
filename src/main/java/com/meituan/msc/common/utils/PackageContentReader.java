/*
 * Resolves and reads package content. loadImage turns a URL into a Picasso load request, mapping
 * in-package protocol addresses to real paths through FileProtocolService, and readBytes drains a
 * DioFile stream into a byte array.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.lib.interfaces.FileProtocolService;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取包内文件的内容
 */
public class PackageContentReader {
    /** 下拉刷新的自定义图标的加载请求；没有地址时返回 null，调用方改用内置图标 */
    public static RequestCreator loadImage(Context context, String url, FileProtocolService fileService) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A URL counts as in-package only when a service and its protocol prefix exist and the URL
        // starts with that prefix; any other URL goes to Picasso unchanged.
        boolean inPackage = fileService != null && fileService.getFileProtocol() != null
                && url.startsWith(fileService.getFileProtocol());
        return Picasso.with(context).load(inPackage ? fileService.getRealPath(url) : url);
    }

    /** 包内文件（可能在 dio 归档里）的全部字节 */
    public static byte[] readBytes(DioFile file) throws IOException {
        // try-with-resources closes the stream even when a read throws; the file is read in 8 KB
        // chunks until read returns -1.
        try (InputStream in = file.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
