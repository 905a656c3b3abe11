package com.dianping.base.push.pushservice;

import android.content.Intent;
import android.net.Uri;

import java.util.Collection;

/**
 * Small helpers the push service and its callers share.
 */
public final class PushUtils {

    private PushUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** A VIEW intent for the uri, started as a new task (push opens pages from outside). */
    public static Intent buildIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
