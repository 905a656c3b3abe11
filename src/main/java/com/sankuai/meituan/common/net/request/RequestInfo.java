package com.sankuai.meituan.common.net.request;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;

/**
 * A request as the network controller sees it: its url, the labels of the bundles that sent it,
 * and the tags the stack attaches.
 */
public interface RequestInfo {

    String getUrl();

    Uri getUri();

    List<String> getLabels();

    HashMap<String, Object> getTags();
}
