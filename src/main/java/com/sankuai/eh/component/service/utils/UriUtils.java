/*
 * Helpers that read URL parts and query parameters and return "" or null instead of throwing.
 * extractTargetUrl relies on getUrlParam to pull a target link out of a non-http URL, looking
 * inside a nested "url" parameter before the outer query.
 */
package com.sankuai.eh.component.service.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;

public final class UriUtils {

    public static Uri parseUri(String url) {
        if (null == url) {
            return Uri.parse("");
        } else {
            return Uri.parse(url);
        }
    }

    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri u = Uri.parse(url);
        return new Uri.Builder()
                .scheme(getUriPart(u, "scheme"))
                .authority(getUriPart(u, "authority"))
                .path(getUriPart(u, "path"))
                .toString();
    }

    /**
     * An unknown field name gives "", but a known part that the Uri lacks, such as a missing
     * query, comes back as null.
     */
    public static String getUriPart(Uri u, String field) {
        if (null == u) {
            return "";
        }

        try {
            int fieldIndex = -1;
            switch (field) {
                case "scheme":
                    fieldIndex = 0;
                    break;
                case "host":
                    fieldIndex = 1;
                    break;
                case "authority":
                    fieldIndex = 2;
                    break;
                case "path":
                    fieldIndex = 3;
                    break;
                case "query":
                    fieldIndex = 4;
                    break;
                case "fragment":
                    fieldIndex = 5;
                    break;
                default:
                    break;
            }
            if (fieldIndex == 0) {
                return u.getScheme();
            } else if (fieldIndex == 1) {
                return u.getHost();
            } else if (fieldIndex == 2) {
                return u.getAuthority();
            } else if (fieldIndex == 3) {
                return u.getPath();
            } else if (fieldIndex == 4) {
                return u.getQuery();
            } else if (fieldIndex == 5) {
                return u.getFragment();
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String extractTargetUrl(String realUrl) {
        if (!TextUtils.isEmpty(realUrl)) {
            if (!(realUrl.startsWith("https") || realUrl.startsWith("http"))) {
                if (getUrlParam(realUrl, "ehc_inserturl") != null) {
                    realUrl = getUrlParam(realUrl, "ehc_inserturl");
                } else {
                    realUrl = getUrlParam(realUrl, "url");
                }
            }
            return realUrl;
        }
        return "";
    }

    /**
     * Looks first in the query of the decoded "url" parameter, then in the outer query; an empty
     * nested value falls through to the outer one, and any exception gives null.
     */
    public static String getUrlParam(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            Uri locationUri = Uri.parse(url);
            String realUrl = "";
            if (locationUri.getQueryParameter("url") != null) {
                realUrl = locationUri.getQueryParameter("url");
            }
            try {
                // getQueryParameter has already decoded once, so this second pass handles a doubly
                // encoded nested URL; a decoding error keeps the once-decoded text.
                realUrl = URLDecoder.decode(realUrl);
            } catch (Exception e) {
            }
            String value = Uri.parse(realUrl).getQueryParameter(name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            return locationUri.getQueryParameter(name);
        } catch (Throwable ignore) {
        }
        return null;
    }

}
