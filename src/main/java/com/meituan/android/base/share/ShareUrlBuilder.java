/*
 * Appends referral tracking parameters to a share link. It builds a utm_term code from fixed
 * labels, the caller's content and campaign values, a timestamp, zero padding and three random
 * digits. It then adds utm_term, utm_source and utm_medium, each only when the input URL text does
 * not already contain that name.
 */
package com.meituan.android.base.share;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Builds share referral URL, according to given URL.
 */
public final class ShareUrlBuilder {

    /**
     * @return             合适的分享url
     */
    public static final String buildShareUrl(String shareUrl, String utmContent, String utmCampaign) {
        Uri.Builder uriBuilder = Uri.parse(shareUrl).buildUpon();

        StringBuilder builder = new StringBuilder();
        // With utmContent "x" and utmCampaign "y" this yields "AandroidBgroupCnullDxEy"; a null
        // argument is written as the text "null".
        builder.append("A").append("android").append("B").append("group").append("C").append("null").append("D"
            + utmContent).append("E" + utmCampaign);
        StringBuilder g = new StringBuilder();
        g.append("G");
        StringBuilder number = new StringBuilder();
        // The 14-digit local timestamp is followed by 64 zeros and three random digits, so the G
        // segment is always 1 + 14 + 64 + 3 = 82 characters.
        number.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        for (int i = 0; i < 64; i++) {
            number.append("0");
        }
        StringBuilder arg = new StringBuilder();
        Random r = new Random();
        for (int i = 0; i < 3; i++) {
            arg.append(r.nextInt(10));
        }
        number.append(arg.toString());
        g.append(number.toString());
        builder.append(g.toString());
        String utmTerm = builder.toString();
        // This is a substring test on the whole URL, so a path or value that contains "utm_term"
        // also keeps the parameter from being added.
        if (!shareUrl.contains("utm_term")) {
            uriBuilder.appendQueryParameter("utm_term", utmTerm);
        }
        if (!shareUrl.contains("utm_source")) {
            uriBuilder.appendQueryParameter("utm_source", "appshare");
        }
        if (!shareUrl.contains("utm_medium")) {
            uriBuilder.appendQueryParameter("utm_medium", "androidweb");
        }
        return uriBuilder.toString();
    }

}
