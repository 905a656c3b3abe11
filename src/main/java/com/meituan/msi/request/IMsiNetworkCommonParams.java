package com.meituan.msi.request;

import java.util.Map;

/**
 * The common parameters a business adds to its requests: headers and query.
 */
public interface IMsiNetworkCommonParams {
    Map<String, Object> getHeaderParams();

    Map<String, Object> getQueryParams();
}
