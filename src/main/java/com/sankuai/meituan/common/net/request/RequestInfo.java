package com.sankuai.meituan.common.net.request;

import java.util.HashMap;

/**
 * A request as the network controller sees it: its url and the tags the stack attaches.
 */
public interface RequestInfo {

    String getUrl();

    HashMap<String, Object> getTags();
}
