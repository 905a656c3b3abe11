package com.sankuai.meituan.mtimageloader.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sankuai.meituan.mtimageloader.config.CdnHostConfig;

import java.util.List;

/**
 * Asks a whitelisted CDN host for a smaller copy of an image: adds the wanted width and quality to
 * the URL as the query parameters w and q.
 */
public final class CdnResizeUtil {

    /** The size level of a full-width image (CdnHostConfig's default). */
    private static final int FULL_LEVEL = 5;

    private CdnResizeUtil() {
    }

    /**
     * Returns the url unchanged unless resizing is on and its host is in the whitelist. The width
     * is the laid-out width of the view when known, else sizeLevel fifths of the max width, and
     * never more than the max width.
     */
    public static String resizeUrl(String url, int sizeLevel, int quality, ImageView targetView, boolean resizeEnabled) {
        if (!resizeEnabled || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        List<String> hosts = CdnHostConfig.getHosts();
        if (host == null || hosts == null || !hosts.contains(host)) {
            return url;
        }
        int maxWidth = CdnHostConfig.getMaxWidth();
        int width = targetView != null && targetView.getWidth() > 0
                ? targetView.getWidth() : maxWidth * Math.max(sizeLevel, 0) / FULL_LEVEL;
        if (maxWidth > 0 && width > maxWidth) {
            width = maxWidth;
        }
        if (width <= 0) {
            return url;
        }
        return uri.buildUpon()
                .appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("q", String.valueOf(quality))
                .build().toString();
    }
}
