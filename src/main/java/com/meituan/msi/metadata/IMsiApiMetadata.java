package com.meituan.msi.metadata;

import java.util.Map;

/**
 * A generated table of APIs: scope, then API name, then where the API is implemented.
 */
public interface IMsiApiMetadata {
    Map<String, Map<String, ApiMethodInfo>> getAllMetadata();
}
